/*
 * Plays a recording kept on the device. The layout is built in code: a full-screen TextureView
 * with a centered status text. A MediaFetchWrap renders into the texture and reports player states
 * that update the text. A worker thread runs play(). onDestroy starts a second thread that sets
 * destroyed, stops the recording if it started, and then releases the wrapper. Both threads hold
 * wrap's read lock and the activity's monitor around the device calls, so whichever runs second
 * sees the flag the other one set.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.wlan.MediaFetchWrap;
import com.ixtevan.sjkd.lsb.R;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

import unnamed.ActivityLauncher;

/**
 * Plays one recording kept on the device: extra "CAMERAION" is the camera, "FILEMAP" the
 * recording's map from the device search ("PATH" holding "yyyyMMddHHmmss-yyyyMMddHHmmss",
 * "TIME" its shown time). The device session opens off the UI thread; playback starts at the
 * recording's start time and stops when the screen closes.
 */
public final class RemoteRecordPlayActivity_ extends BaseActivity {

    private CameraInfo cameraInfo;
    private Map<String, ?> fileMap;
    private MediaFetchWrap wrap;
    private TextView statusText;
    /**
     * Set only when the device accepted the start; the stop thread reads it to decide whether
     * there is anything to stop.
     */
    private volatile boolean started;
    /**
     * Set by the stop thread under the activity monitor; play() checks it under the same monitor
     * so a start cannot follow a stop.
     */
    private boolean destroyed;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        cameraInfo = (CameraInfo) extras.getSerializable("CAMERAION");
        fileMap = (Map<String, ?>) extras.getSerializable("FILEMAP");

        FrameLayout root = new FrameLayout(this);
        TextureView textureView = new TextureView(this);
        root.addView(textureView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        statusText = new TextView(this);
        root.addView(statusText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        if (getSupportActionBar() != null && fileMap.get("TIME") != null) {
            getSupportActionBar().setTitle(String.valueOf(fileMap.get("TIME")));
        }

        wrap = new MediaFetchWrap(this, cameraInfo, null, null);
        wrap.setmTextureView(textureView);
        wrap.setmCallback(new MediaFetchWrap.PlayerCallback() {
            @Override
            public void onPlayerState(int state, String info) {
                // State 1 clears the text and a negative state shows the failure; any other state
                // leaves the text as it is.
                if (state == 1) {
                    statusText.setText("");
                } else if (state < 0) {
                    statusText.setText(R.string.op_failed);
                }
            }
        });
        // Shown while the session connects; the status callback or the worker result replaces it.
        statusText.setText(R.string.query_info);
        new Thread("RemoteRecordPlay") {
            @Override
            public void run() {
                final boolean ok = play();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failure is not shown on a screen that is already closing.
                        if (!ok && !isFinishing()) {
                            statusText.setText(R.string.op_failed);
                        }
                    }
                });
            }
        }.start();
    }

    /** Opens the session and starts the recording at its start time; false when either fails. */
    private boolean play() {
        // A missing "PATH" becomes the string "null", which does not match the pattern, so play()
        // returns false.
        String path = String.valueOf(fileMap.get("PATH"));
        // find() accepts the pattern anywhere in the path. Only the first 14-digit group, the
        // start time, is used.
        Matcher m = Pattern.compile("(\\d{14})-(\\d{14})").matcher(path);
        if (!m.find()) {
            return false;
        }
        if (wrap.checkConnect(null) != TaskResult.OK) {
            return false;
        }
        // Readers share this lock, so play and stop exclude each other through the synchronized
        // block on the activity.
        wrap.lock.readLock().lock();
        try {
            synchronized (this) {
                if (wrap.device == null || destroyed || isFinishing()) {
                    return false;
                }
                // The device call signals success by returning 1; any other value leaves started
                // false.
                started = wrap.device.VODStartPlayRecord(m.group(1)) == 1;
                return started;
            }
        } finally {
            wrap.lock.readLock().unlock();
        }
    }

    @Override
    public void onDestroy() {
        // The device stop and release run on their own thread so onDestroy does not block the UI
        // thread.
        super.onDestroy();
        new Thread("RemoteRecordStop") {
            @Override
            public void run() {
                wrap.lock.readLock().lock();
                try {
                    synchronized (RemoteRecordPlayActivity_.this) {
                        destroyed = true;
                        if (started && wrap.device != null) {
                            wrap.device.VODStopPlayRecord();
                        }
                    }
                } finally {
                    wrap.lock.readLock().unlock();
                }
                // Runs after the lock is released and whether or not playback ever started.
                wrap.release();
            }
        }.start();
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, RemoteRecordPlayActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // With an Activity context the start goes through ActivityLauncher; any other context
            // gets a plain start, and requestCode is dropped.
            if (context instanceof Activity) {
                ActivityLauncher.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }
}
