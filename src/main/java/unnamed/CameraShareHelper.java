package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.module.ShareHelper_;

import java.io.File;

/**
 * Shares a camera from live view through the system share sheet: the app's share link of it (made by
 * ShareHelper), with the last picture of it when one was kept.
 */
public class CameraShareHelper {

    private final Context context;

    private CameraShareHelper(Context context) {
        this.context = context;
    }

    public static CameraShareHelper getInstance_(Context context) {
        return new CameraShareHelper(context);
    }

    public void getShareCamera(CameraInfo camera) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_TEXT, ShareHelper_.getInstance_(context).getShareCamera(camera));
        File snap = new File(camera.getSnapFilePath());
        if (snap.exists()) {
            send.setType("image/jpeg");
            send.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", snap));
        } else {
            send.setType("text/plain");
        }
        Intent chooser = Intent.createChooser(send, camera.getCamerasn());
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
