/*
 * Makes the back key and the action-bar home button behave the same way. If the current task holds
 * more than one activity, only this activity closes. Otherwise the first press shows a toast and a
 * second press within 2 seconds ends the process. isExiting carries the first press between calls
 * and is cleared by a delayed main-looper post.
 */
package com.seldeno.homeca.common.module;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.valratix.quickform.activity.SimpleActivityHelper;
import com.ixtevan.sjkd.lsb.R;

public class MyActivityHelper extends SimpleActivityHelper {
    private boolean isExiting = false;
    /**
     * Bound to the main looper, so the delayed reset runs on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public boolean onKeyDown(SherlockFragmentActivity act, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeConfirm(act);
            // Returning true consumes the key, so the superclass default back handling never runs.
            return true;
        }

        return super.onKeyDown(act, keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(SherlockFragmentActivity act, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            closeConfirm(act);
            return true;
        }

        return super.onOptionsItemSelected(act, item);
    }

    protected void closeConfirm(SherlockFragmentActivity act) {
        ActivityManager am = (ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE);
        // The list is limited to one entry, the task currently in front; numActivities counts the
        // activities in it.
        ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
        if (info.numActivities > 1) {
            act.finish();
        } else {
            this.exit(act);
        }
    }

    /**
     * The first call arms isExiting for 2000 ms and shows a toast. A second call inside that
     * window runs System.exit(0); after the window, the next press arms it again.
     */
    private void exit(SherlockFragmentActivity act) {
        if (!isExiting) {
            isExiting = true;
            Toast.makeText(act, R.string.re_exit, Toast.LENGTH_SHORT).show();
            handler_.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExiting = false;
                }
            }, 2000);
        } else {
            System.exit(0);
        }
    }
}
