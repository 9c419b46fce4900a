/*
 * Finishes the given activity when run directly, e.g. by a scheduled executor, or when a dialog it
 * is attached to is cancelled or any of its buttons is clicked.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

public final class FinishListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener, Runnable {
	private final Activity activity;

	public FinishListener(Activity a) {
		this.activity = a;
	}

	@Override
	public final void onCancel(DialogInterface dialogInterface) {
		run();
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		run();
	}

	@Override
	public final void run() {
		this.activity.finish();
	}
}
