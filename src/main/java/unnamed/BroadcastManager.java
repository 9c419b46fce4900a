/*
 * Lets the app send and receive intents only inside its own process by delegating to
 * LocalBroadcastManager. getInstance builds a new wrapper on every call, but each wrapper reaches
 * the library's single per-process instance, so receivers registered through one wrapper still
 * hear broadcasts sent through another.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/** The app's in-process broadcasts, over LocalBroadcastManager. */
public class BroadcastManager {
	private final LocalBroadcastManager manager;

	private BroadcastManager(Context context) {
		manager = LocalBroadcastManager.getInstance(context);
	}

	public static BroadcastManager getInstance(Context context) {
		return new BroadcastManager(context);
	}

	public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		manager.registerReceiver(receiver, filter);
	}

	public void unregisterReceiver(BroadcastReceiver receiver) {
		// A null receiver is skipped, so callers can unregister one they never created.
		if (receiver != null) {
			manager.unregisterReceiver(receiver);
		}
	}

	public boolean sendBroadcast(Intent intent) {
		return manager.sendBroadcast(intent);
	}
}
