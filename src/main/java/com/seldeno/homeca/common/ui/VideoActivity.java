/*
 * Plays one camera live and forwards the on-screen controls to it. The mediaFetch wrapper is told
 * to connect in onResume and is released in onPause; playerCallback flips playing, which gates
 * snapshot, record and share, and starts pollTraffic for the rate display. Blocking device
 * commands go through onDevice onto one single-thread executor, so they run in the order they were
 * issued; alarm, code rate, association and traffic work run as background methods that report
 * back through UI-thread methods. Touch reaches the device through onTouch (hold to move, zoom or
 * talk) and through the gesture listener (double tap for full screen, swipe for one pan step).
 */
package com.seldeno.homeca.common.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.HLocation;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.newtask.CheckinTask;
import com.seldeno.homeca.common.services.ServiceResult2;
import com.seldeno.homeca.common.util.ui.ExpandAbsoluteLayout;
import com.seldeno.homeca.common.wlan.MediaFetchWrap;
import com.selvenex.ipcam.MediaFetch;
import com.ixtevan.sjkd.lsb.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

import unnamed.FaceServerApi;
import unnamed.FileUtil;
import unnamed.PermissionHelper;

/**
 * Live view of one camera (the camera held by the application's media object): connects and plays
 * on the texture view while visible, with listen, talk, PTZ/zoom, presets, flip, snapshot,
 * recording to the phone, code-rate switch, alarm button and traffic display.
 */
@EActivity
public class VideoActivity extends BaseActivity implements View.OnTouchListener {

    // set by the generated subclass before onCreate
    boolean countdownPaused;
    /**
     * With countdownActive on and countdownPaused off, showTraffic also shows the time elapsed
     * since pendingTime.
     */
    boolean countdownActive;
    /**
     * Reset each time playback reaches state 1, so the elapsed time counts from the latest start.
     */
    Date pendingTime;
    User user;
    MediaFetchWrap mediaFetchBackup;
    CameraInfo camera;
    HLocation location;
    GestureDetector gestureDetector;

    RelativeLayout rootLayout;
    CheckedTextView optionOne;
    CheckedTextView optionTwo;
    CheckedTextView optionThree;
    TextView infoText;
    ImageButton backButton;
    TextView titleText;
    TextView recordingIndicator;
    ImageView overlayImage;
    ImageButton prevButton;
    ImageButton nextButton;
    ImageButton presetAreaButton;
    ImageView statusIcon;
    ImageView recordIcon;
    FrameLayout controlsFrame;
    LinearLayout bottomBar;
    TextView timeText;
    TextureView videoView;
    ImageView coverView;
    TextView sizeText;
    TextView statusText;
    Toolbar toolbar;
    ImageButton audioButton;
    ImageButton mirrorButton;
    ImageButton moreButton;
    CheckedTextView codeRateText;
    View overlayView;
    CheckedTextView codeRateToggle;
    ImageButton talkButton;
    ImageButton photoButton;
    ImageButton recordButton;
    ImageButton presetButton;
    ImageButton alarmButton;
    ImageButton speedButton;
    ExpandAbsoluteLayout expandLayout;

    /**
     * May be null; every use either checks it or goes through device(), which returns null for it.
     */
    MediaFetchWrap mediaFetch;
    /**
     * Either 0 or 1 after onChannelSet or onChannelLoaded: 1 is shown as the smooth code rate, 0
     * as the clear one.
     */
    int channelId;
    /**
     * Applied to rootLayout by applyFullScreen; videoHeight is the height restored when leaving
     * full screen.
     */
    LinearLayout.LayoutParams videoLayoutParams;
    int videoHeight;
    /**
     * True only after the face server returned non-empty data for this camera.
     */
    boolean dkbEnabled;
    /**
     * When false, touches on the talk button are consumed but send nothing.
     */
    boolean voiceEnabled = true;
    boolean fullScreen;

    /**
     * Starts true; toggleAudio flips it before queuing the matching start or end call.
     */
    private boolean audioOn = true;
    private boolean recording;
    /**
     * Volatile because the main thread writes it while the pollTraffic loop reads it on a
     * background thread.
     */
    private volatile boolean playing;
    /**
     * Device commands block on the session, so they run one after another off the main thread.
     */
    private final ExecutorService deviceExecutor = Executors.newSingleThreadExecutor();

    MediaFetchWrap.PlayerCallback playerCallback = new MediaFetchWrap.PlayerCallback() {
        @Override
        public void onPlayerState(int state, String info) {
            // State 1 sets playing and starts the traffic poll; state -1 clears it and shows info,
            // or errOpenCamera when info is null; other states change nothing.
            if (state == 1) {
                playing = true;
                statusText.setVisibility(View.GONE);
                pendingTime = new Date();
                pollTraffic();
            } else if (state == -1) {
                playing = false;
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(info != null ? info : getString(R.string.errOpenCamera));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout's toolbar is the action bar.
        supportRequestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        // The window feature must be requested before super.onCreate, which sets up the window's
        // content.
        super.onCreate(savedInstanceState);
        // The screen stays on for as long as this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a wrapper there is nothing to connect, and the status text is left as it is.
        if (mediaFetch != null) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.connectingcamera);
            // Connects again on every resume, since onPause releases the session.
            mediaFetch.monitor();
        }
    }

    @Override
    protected void onPause() {
        // Cleared first so the pollTraffic loop ends and snapshot and record refuse while the
        // session is being released.
        playing = false;
        // An open recording is stopped through toggleRecord, which also resets the indicator and
        // record icon.
        if (recording) {
            toggleRecord();
        }
        if (mediaFetch != null) {
            mediaFetch.release();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Queued commands still finish, but the executor takes no new ones; execute after this
        // throws RejectedExecutionException, so onDevice must not be reached after onDestroy.
        deviceExecutor.shutdown();
        super.onDestroy();
    }

    /**
     * The media object's messages, on the main thread.
     */
    public void onDeviceMessage(Message msg) {
        // Codes 3, 4, 27, 28, 21 and 25 toast the message text when there is one; 29 also shows
        // the recording indicator; 26 and 63 toast errpassword; 31 and 32 toast op_failed; any
        // other code is ignored.
        switch (msg.what) {
            case 3:
            case 4:
            case 27:
            case 28:
                if (msg.obj != null) {
                    showToast(msg.obj.toString());
                }
                break;
            case 29:
                recordingIndicator.setVisibility(View.VISIBLE);
                if (msg.obj != null) {
                    showToast(msg.obj.toString());
                }
                break;
            case 21:
            case 25:
                if (msg.obj != null) {
                    showToast(msg.obj.toString());
                }
                break;
            case 26:
            case 63:
                showToast(R.string.errpassword);
                break;
            case 31:
            case 32:
                showToast(R.string.op_failed);
                break;
            default:
                break;
        }
    }

    private MediaFetch device() {
        // Null both when there is no wrapper and when the wrapper holds no device.
        return mediaFetch == null ? null : mediaFetch.device;
    }

    private void onDevice(final DeviceCall call) {
        // The device is taken on the calling thread at the moment of queuing, so the command acts
        // on that session even if mediaFetch changes before it runs; with no device the call is
        // silently dropped.
        final MediaFetch device = device();
        if (device == null) {
            return;
        }
        deviceExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A RuntimeException is only logged here instead of reaching the worker
                    // thread's uncaught-exception handler.
                    call.run(device);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    interface DeviceCall {
        void run(MediaFetch device);
    }

    void toggleAudio() {
        audioOn = !audioOn;
        onDevice(new DeviceCall() {
            @Override
            public void run(MediaFetch device) {
                if (audioOn) {
                    device.startAudio();
                } else {
                    device.endAudio();
                }
            }
        });
        // The button shows as activated while audio is off.
        audioButton.setActivated(!audioOn);
    }

    /**
     * Press and hold: PTZ directions and zoom move while pressed; the talk button talks while
     * pressed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        // Only down, up and cancel matter; moves return false so other handlers still see them.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP
                && action != MotionEvent.ACTION_CANCEL) {
            return false;
        }
        // Up and cancel both count as release, so a finger that slides off the button still ends
        // the action.
        final boolean down = action == MotionEvent.ACTION_DOWN;
        int id = v.getId();
        v.setPressed(down);
        if (id == R.id.btnMaike) {
            // With voice off the touch is consumed so nothing else reacts to it, but no talk call
            // is sent.
            if (!voiceEnabled) {
                return true;
            }
            onDevice(new DeviceCall() {
                @Override
                public void run(MediaFetch device) {
                    if (down) {
                        device.startTalk();
                    } else {
                        device.endTalk();
                    }
                }
            });
            return true;
        }
        if (id == R.id.imageFullScreenControl) {
            // Full screen toggles on release only, so one tap toggles exactly once.
            if (!down) {
                fullScreen ^= true;
                applyFullScreen();
            }
            return true;
        }
        // Views map to pan and zoom values: up 0, down 1, left 2, right 3, near 9, far 10; any
        // other view returns false.
        int type = -1;
        if (id == R.id.btnUp) {
            type = 0;
        } else if (id == R.id.btnDown) {
            type = 1;
        } else if (id == R.id.btnLeft) {
            type = 2;
        } else if (id == R.id.btnRight) {
            type = 3;
        } else if (id == R.id.imageNear) {
            type = 9;
        } else if (id == R.id.imageFar) {
            type = 10;
        }
        if (type < 0) {
            return false;
        }
        // Press sends the view's value and release sends 6, the same value onFling sends after its
        // step; holding btnLeft sends 2, then 6 on lifting.
        final int ptz = down ? type : 6;
        onDevice(new DeviceCall() {
            @Override
            public void run(MediaFetch device) {
                device.ptzGo(ptz);
            }
        });
        return true;
    }

    void applyFullScreen() {
        if (fullScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            toolbar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            controlsFrame.setVisibility(View.GONE);
            // Full screen makes the video area fill its parent; portrait restores the stored
            // videoHeight.
            videoLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            toolbar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            controlsFrame.setVisibility(View.VISIBLE);
            videoLayoutParams.height = videoHeight;
        }
        // The params are set again so the changed height takes effect.
        rootLayout.setLayoutParams(videoLayoutParams);
    }

    /**
     * Keeps a current picture of the camera at its snapshot path for the share.
     */
    void prepareShare() {
        // A picture is taken only while playing; otherwise the file at the snapshot path is left
        // as it is.
        if (playing && mediaFetch != null) {
            mediaFetch.snap(camera.getSnapFilePath());
        }
    }

    private String mediaFileName(String ext) {
        // Colons in the camera id become dots, then an underscore, 14 digits of local time and the
        // extension: id "AB:CD" gives "AB.CD_" followed by the digits and ".jpg".
        return camera.getCamerain().replace(":", ".") + "_"
                + new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date()) + ext;
    }

    void takeSnapshot() {
        if (!playing || mediaFetch == null) {
            showToast(R.string.disconnected);
            return;
        }
        File dir = new File(FileUtil.photoDirPath);
        // mkdirs returns false when the directory already exists, which is fine here.
        dir.mkdirs();
        // The name is built on the main thread, so it carries the time of the tap rather than of
        // the queued call.
        final String path = new File(dir, mediaFileName(".jpg")).getPath();
        onDevice(new DeviceCall() {
            @Override
            public void run(MediaFetch device) {
                device.snap(path);
            }
        });
    }

    void toggleRecord() {
        // Stopping needs no live stream; flag, indicator and icon are reset at once and stopRecord
        // is queued behind earlier commands.
        if (recording) {
            recording = false;
            recordingIndicator.setVisibility(View.GONE);
            recordIcon.setActivated(false);
            onDevice(new DeviceCall() {
                @Override
                public void run(MediaFetch device) {
                    device.stopRecord();
                }
            });
            return;
        }
        if (!playing) {
            showToast(R.string.disconnected);
            return;
        }
        File dir = new File(FileUtil.videoDirPath);
        dir.mkdirs();
        final String path = new File(dir, mediaFileName(".mp4")).getPath();
        // The flag and icon are set before the result is known; the worker clears the flag when
        // startRecord returns anything other than 1.
        recording = true;
        recordIcon.setActivated(true);
        onDevice(new DeviceCall() {
            @Override
            public void run(MediaFetch device) {
                if (device.startRecord(path) != 1) {
                    recording = false;
                    simpleResult(0, getString(R.string.op_failed));
                }
            }
        });
    }

    @Background
    void sendAlarm() {
        // Runs on the background pool, not on deviceExecutor, so it does not wait behind queued
        // device commands.
        MediaFetch device = device();
        if (device == null) {
            showAlarmResult(getString(R.string.disconnected));
            return;
        }
        // A return of 1 toasts app_save; any other value toasts op_failed.
        showAlarmResult(getString(device.setAlarmStatus(1) == 1 ? R.string.app_save : R.string.op_failed));
    }

    @UiThread
    void showAlarmResult(String msg) {
        showToast(msg);
    }

    /**
     * Saves the code rate and restarts the live stream on it.
     */
    @Background
    void sendChannel(int channelId) {
        // The rate is saved before the stream restarts, so it is kept even when no device is
        // connected.
        camera.setCodeRate(String.valueOf(channelId));
        camera.saveSet(this);
        MediaFetch device = device();
        if (device != null) {
            // The live stream is closed and opened again on the chosen channel.
            device.closeRealStream();
            device.openRealStream(channelId);
        }
        onChannelSet(String.valueOf(channelId));
    }

    @UiThread
    void onChannelSet(String str) {
        // Only "1" counts as smooth; any other string, such as "2", maps to 0 and shows the clear
        // rate.
        channelId = "1".equals(str) ? 1 : 0;
        codeRateText.setText(channelId == 1 ? R.string.smoothCodeRate : R.string.clearCodeRate);
        releasePopupWindow();
    }

    @Background
    void loadChannel() {
        // onChannelLoaded turns the stored value into 0 or 1 the same way onChannelSet does.
        onChannelLoaded(String.valueOf(camera.getChannelId(this)));
    }

    @UiThread
    void onChannelLoaded(String s) {
        channelId = "1".equals(s) ? 1 : 0;
        codeRateText.setText(channelId == 1 ? R.string.smoothCodeRate : R.string.clearCodeRate);
    }

    /**
     * Asks the face server which people counter this camera is linked to.
     */
    @Background
    void loadAssociation() {
        onAssociationLoaded(FaceServerApi.getassociatebydevice(user.getUsername(), camera.getCamerain()));
    }

    @UiThread
    void onAssociationLoaded(ServiceResult2<String> rst) {
        // A null result, a non-zero code, or null or empty data all leave dkbEnabled false and the
        // text unchanged.
        dkbEnabled = rst != null && rst.getCode() == 0 && rst.getData() != null && rst.getData().length() > 0;
        if (dkbEnabled) {
            infoText.setText(rst.getData());
        }
        // Hidden after every load; DkbClickListener toggles it visible.
        infoText.setVisibility(View.GONE);
    }

    /**
     * Once a second while playing: the received rate in KB/s.
     */
    @Background
    void pollTraffic() {
        MediaFetch device = device();
        // The device is taken once; the loop ends when playing clears, mediaFetch now gives a
        // different device, or there is no device.
        int last = device == null ? 0 : device.getSumSize();
        while (playing && device == device() && device != null) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            int now = device.getSumSize();
            // The byte count's change over about a second, divided by 1024: 300000 then 602400
            // gives 302400 / 1024 = 295 KB/s; a count that goes down clamps to 0.
            showTraffic(Math.max(0, now - last) / 1024);
            last = now;
        }
    }

    /**
     * Shows the rate; on mobile data with the limit on, also the minutes watched so far.
     */
    @UiThread
    void showTraffic(int availableTraffic) {
        sizeText.setText(availableTraffic + "KB/s");
        if (countdownActive && !countdownPaused && pendingTime != null) {
            // Whole seconds since playback started, shown as minutes and seconds: 125 s shows
            // "02:05".
            long s = (System.currentTimeMillis() - pendingTime.getTime()) / 1000;
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(String.format(Locale.getDefault(), "%02d:%02d", s / 60, s % 60));
        }
    }

    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down keeps the detector tracking the gesture, without which double
            // taps and flings are never reported.
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            fullScreen ^= true;
            applyFullScreen();
            return true;
        }

        /**
         * A swipe turns the camera one step the way of the swipe.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // e1 can be null; cameras that cannot change direction ignore swipes.
            if (e1 == null || !camera.canChangeDirection()) {
                return false;
            }
            float dx = e2.getX() - e1.getX();
            float dy = e2.getY() - e1.getY();
            // The larger movement picks the axis, with the same values as the buttons: dx = -200
            // and dy = 50 is mostly horizontal and leftward, so 2.
            final int type = Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? 3 : 2) : (dy > 0 ? 1 : 0);
            onDevice(new DeviceCall() {
                @Override
                public void run(MediaFetch device) {
                    device.ptzGo(type);
                    try {
                        // The 500 ms pause sits on the device executor, so each swipe moves about
                        // half a second and later commands wait behind it.
                        Thread.sleep(500);
                    } catch (InterruptedException ignored) {
                    }
                    device.ptzGo(6);
                }
            });
            return true;
        }
    }

    class WindowTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every touch on the window goes through the detector, which calls MyGestureListener.
            return gestureDetector.onTouchEvent(event);
        }
    }

    class ClearCodeRateClickListener implements View.OnClickListener {
        private final int currentChannel;

        ClearCodeRateClickListener(int currentChannel) {
            this.currentChannel = currentChannel;
        }

        @Override
        public void onClick(View v) {
            releasePopupWindow();
            // Picking the rate already in use only closes the popup; otherwise sendChannel saves
            // it and restarts the stream.
            if (currentChannel != 0) {
                sendChannel(0);
            }
        }
    }

    class SmoothCodeRateClickListener implements View.OnClickListener {
        private final int currentChannel;

        SmoothCodeRateClickListener(int currentChannel) {
            this.currentChannel = currentChannel;
        }

        @Override
        public void onClick(View v) {
            releasePopupWindow();
            if (currentChannel != 1) {
                sendChannel(1);
            }
        }
    }

    /**
     * Goes to the preset; a checked entry stores the current position as that preset instead.
     */
    class PositionClickListener implements View.OnClickListener {
        private final int index;

        PositionClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // The checked state is read before the popup is released, and decides between storing
            // and going to the preset.
            final boolean set = v instanceof CheckedTextView && ((CheckedTextView) v).isChecked();
            releasePopupWindow();
            onDevice(new DeviceCall() {
                @Override
                public void run(MediaFetch device) {
                    if (set) {
                        device.preSet(index);
                    } else {
                        device.preGo(index);
                    }
                }
            });
        }
    }

    class Position1ClickListener extends PositionClickListener {
        Position1ClickListener() {
            // Preset numbers run from 1 to 4, one listener class per entry.
            super(1);
        }
    }

    class Position2ClickListener extends PositionClickListener {
        Position2ClickListener() {
            super(2);
        }
    }

    class Position3ClickListener extends PositionClickListener {
        Position3ClickListener() {
            super(3);
        }
    }

    class Position4ClickListener extends PositionClickListener {
        Position4ClickListener() {
            super(4);
        }
    }

    class ShowTimeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            releasePopupWindow();
            // The show-time setting is flipped, stored on the camera, and the time view follows
            // it.
            boolean show = !camera.isShowTime(VideoActivity.this);
            camera.setShowTime(VideoActivity.this, show);
            timeText.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    class DkbClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            releasePopupWindow();
            infoText.setVisibility(infoText.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    class CheckInClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            releasePopupWindow();
            // CheckinTask runs with an empty parameter map.
            runTask(CheckinTask.class, new HashMap<String, Object>());
        }
    }

    class SnapPermissionCallback implements PermissionHelper.PermissionCallback {
        @Override
        public void granted() {
            // The snapshot is taken only once permission is granted; a refusal does nothing.
            takeSnapshot();
        }

        @Override
        public void refused() {
        }
    }

    class RecordPermissionCallback implements PermissionHelper.PermissionCallback {
        @Override
        public void granted() {
            // Recording starts or stops only once permission is granted; a refusal does nothing.
            toggleRecord();
        }

        @Override
        public void refused() {
        }
    }
}
