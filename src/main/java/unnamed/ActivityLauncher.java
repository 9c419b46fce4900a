/*
 * Static pass-throughs to ActivityCompat that forward their arguments unchanged and return its
 * result, giving one place for activity starts and runtime-permission calls.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

/** Starts activities and asks for permissions through ActivityCompat. */
public class ActivityLauncher {

	public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
		ActivityCompat.startActivityForResult(activity, intent, requestCode, options);
	}

	public static int checkSelfPermission(Context context, String permission) {
		// Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED, as ActivityCompat does.
		return ActivityCompat.checkSelfPermission(context, permission);
	}

	public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
		return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
	}

	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		// The answer arrives later in the activity's onRequestPermissionsResult, under the same
		// requestCode.
		ActivityCompat.requestPermissions(activity, permissions, requestCode);
	}
}
