/*
 * Builds the VideoActivity screen by filling the parent's fields before its onCreate runs, then
 * binding views and wiring controls once the layout is set. onCreate makes its own notifier
 * current, registers itself as the view listener, reads the user, media object and camera from the
 * application and registers a location receiver. It then calls the parent's onCreate, restores the
 * previous notifier and sets the layout, and that fires onViewChanged. Result methods run on the
 * main thread and load/send methods on a background executor. onDestroy unregisters the receiver
 * and clears the media object's strong references, and IntentBuilder launches the screen.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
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
import com.seldeno.homeca.common.bean.NetworkProber;
import com.seldeno.homeca.common.bean.WeixinShareModel;
import com.seldeno.homeca.common.services.ServiceResult2;
import com.seldeno.homeca.common.util.ui.ExpandAbsoluteLayout;
import com.valratix.quickform.lib.QuickFormHelper;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.HomecaApplication_;
import com.ixtevan.sjkd.lsb.R;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import unnamed.ActivityHelper;
import unnamed.ActivityLauncher;
import unnamed.BroadcastManager;
import unnamed.CameraShareHelper;

public final class VideoActivity_
    extends VideoActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Gets its single action "com.homeca.location" in onCreate, before the receiver is registered
     * with it.
     */
    private final IntentFilter intentFilter = new IntentFilter();
    /**
     * Each delivery overwrites the parent's location field and asks the application to stop
     * locating, which pairs with initLocation being started in onCreate for check-in cameras.
     */
    private final BroadcastReceiver locationReceiver = new BroadcastReceiver() {


        @Override
        public final void onReceive(Context context, Intent intent) {
            // A missing "location" extra gives null here; an extra of another type throws
            // ClassCastException.
            VideoActivity_.this.location = ((HLocation) intent.getSerializableExtra("location"));
            HomecaApplication_.getInstance().stopLocation();
        }

    }
    ;
    /**
     * Holds this activity as its listener from onCreate on; each setContentView variant below
     * calls it, and that runs onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * One bean per class: putBean with a class already present replaces the old bean, and getBean
     * returns null for a class never put.
     */
    private final Map<Class<?>, Object> BEAN_MAP = new HashMap<Class<?>, Object>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, so it can be put back once the
        // parent's onCreate has run; the registration on the next line goes to this activity's own
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        intentFilter.addAction("com.homeca.location");
        // True on Wi-Fi; onViewChanged later shows the Wi-Fi cover image instead of the mobile one
        // from this flag.
        VideoActivity_.super.countdownPaused = NetworkProber.isWifi(this);
        // Active for every stored "netdata_limit" value except the exact string "0".
        VideoActivity_.super.countdownActive = (!new ActivityHelper(this).getValueByKey("netdata_limit").equals("0"));
        VideoActivity_.super.pendingTime = new Date();
        VideoActivity_.super.user = HomecaApplication.instance.getCurrentUser();
        // The camera comes from this application-wide media object, so the screen shows whatever
        // camera the caller stored there before launching.
        VideoActivity_.super.mediaFetchBackup = HomecaApplication.instance.getHM();
        VideoActivity_.super.camera = VideoActivity_.super.mediaFetchBackup.getmCameraInfo();
        // Location tracking starts only for check-in cameras; the receiver above stops it on the
        // first fix it gets, and onDestroy stops it again.
        if ((VideoActivity_.super.camera!= null)&&(VideoActivity_.super.camera.isCheckin())) {
            HomecaApplication.instance.initLocation(this);
        }
        // For old-DDns cameras the status is reset to 0 and the camera is returned under
        // "CAMERAION" with RESULT_OK, so the launching screen receives the changed camera when
        // this one finishes.
        if (VideoActivity_.super.camera.isOldDDns()) {
            VideoActivity_.super.camera.setviStatus(0);
            Intent intent = new Intent();
            intent.putExtra("CAMERAION", camera);
            setResult((RESULT_OK), intent);
        }
        // Created before the parent's onCreate so that method and its touch handling can already
        // use it.
        VideoActivity_.super.gestureDetector = new GestureDetector(this, new VideoActivity.MyGestureListener());
        // Registered before the parent's onCreate and removed first thing in onDestroy, so
        // location broadcasts reach this screen for its whole life.
        BroadcastManager.getInstance(this).registerReceiver(locationReceiver, intentFilter);
        // Runs after every field above is set, so the parent's onCreate sees user, camera, media
        // object and flags already filled in.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout notifies onViewChangedNotifier_, so view fields are bound and
        // listeners wired only after this call.
        setContentView(R.layout.video);
    }

    @Override
    public void onDestroy() {
        // The receiver is removed and locating stopped before the parent's teardown; the media
        // references are cleared only after it, so the parent's onDestroy can still use them.
        BroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);
        HomecaApplication_.getInstance().stopLocation();
        super.onDestroy();
        if (mediaFetch != null) {
            mediaFetch.setmListener(null);
            mediaFetch.setContext(null);
            mediaFetch.setmTextureView(null);
            mediaFetch.setmCallback(null);
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a view of another type fails with ClassCastException where the
        // caller assigns it.
        return ((T) findViewById(id));
    }

    /**
     * Each of the three setContentView forms notifies after the content is replaced, so view
     * fields and listeners are bound again for the new hierarchy.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Passes the parent's method to UiThreadExecutor with an empty id and no delay, so callers on
     * any thread get the body run on the main thread; the final parameters are captured by the
     * Runnable.
     */
    @Override
    protected void simpleResult(final int simpleCode, final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VideoActivity_.super.simpleResult(simpleCode, msg);
            }

        }
        , 0L);
    }

    /**
     * Same main-thread hand-off as simpleResult, carrying the message string.
     */
    @Override
    void showAlarmResult(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VideoActivity_.super.showAlarmResult(msg);
            }

        }
        , 0L);
    }

    /**
     * Same main-thread hand-off, carrying the channel string.
     */
    @Override
    void onChannelSet(final String str) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VideoActivity_.super.onChannelSet(str);
            }

        }
        , 0L);
    }

    /**
     * Same main-thread hand-off; loadChannel, which onViewChanged calls for shared P2P cameras,
     * runs on a background executor.
     */
    @Override
    void onChannelLoaded(final String s) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VideoActivity_.super.onChannelLoaded(s);
            }

        }
        , 0L);
    }

    /**
     * Same main-thread hand-off, carrying the service result object unchanged.
     */
    @Override
    void onAssociationLoaded(final ServiceResult2<String> rst) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VideoActivity_.super.onAssociationLoaded(rst);
            }

        }
        , 0L);
    }

    /**
     * Same main-thread hand-off, carrying the traffic value.
     */
    @Override
    void showTraffic(final int availableTraffic) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VideoActivity_.super.showTraffic(availableTraffic);
            }

        }
        , 0L);
    }

    /**
     * Runs the parent's body on BackgroundExecutor with empty id and serial and zero delay, so the
     * call returns at once; any Throwable is passed to the default uncaught-exception handler
     * instead of being lost in the executor.
     */
    @Override
    void sendAlarm() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    VideoActivity_.super.sendAlarm();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Background run like sendAlarm; channelId is captured so the task uses the value passed at
     * call time.
     */
    @Override
    void sendChannel(final int channelId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    VideoActivity_.super.sendChannel(channelId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Background run; onViewChanged calls it when a P2P camera is a user share, in place of
     * reading the channel from the camera.
     */
    @Override
    void loadChannel() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    VideoActivity_.super.loadChannel();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Background run; onViewChanged calls it every time views are bound.
     */
    @Override
    void loadAssociation() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    VideoActivity_.super.loadAssociation();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Background run like the others, with exceptions routed to the default handler.
     */
    @Override
    void pollTraffic() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    VideoActivity_.super.pollTraffic();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Three factories, one per host type, so a later startForResult can deliver the result to a
     * support fragment, a framework fragment or an activity.
     */
    public static VideoActivity_.IntentBuilder intent(Context context) {
        return new VideoActivity_.IntentBuilder(context);
    }

    public static VideoActivity_.IntentBuilder intent(Fragment supportFragment) {
        return new VideoActivity_.IntentBuilder(supportFragment);
    }

    public static VideoActivity_.IntentBuilder intent(androidx.fragment.app.Fragment fragment) {
        return new VideoActivity_.IntentBuilder(fragment);
    }

    @Override
    public <T> T getBean(Class<T> beanType) {
        return ((T) BEAN_MAP.get(beanType));
    }

    @Override
    public <T> void putBean(Class<T> beanType, T bean) {
        BEAN_MAP.put(beanType, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields stay null for ids absent from the layout; the listener wiring checks for null,
        // but the setup after it calls these views directly, so the layout must contain them.
        rootLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.video));
        optionOne = ((CheckedTextView) hasViews.internalFindViewById(R.id.btn_ic0));
        optionTwo = ((CheckedTextView) hasViews.internalFindViewById(R.id.btn_ic1));
        optionThree = ((CheckedTextView) hasViews.internalFindViewById(R.id.btn_ic2));
        infoText = ((TextView) hasViews.internalFindViewById(R.id.dkb_info));
        backButton = ((ImageButton) hasViews.internalFindViewById(R.id.controlFullScreen));
        // The title and time views are looked up with ids from the androidx.media resource class,
        // not the app's own R.
        titleText = ((TextView) hasViews.internalFindViewById(androidx.media.R.id.title));
        recordingIndicator = ((TextView) hasViews.internalFindViewById(R.id.isRecording));
        overlayImage = ((ImageView) hasViews.internalFindViewById(R.id.imageFullScreenControl));
        prevButton = ((ImageButton) hasViews.internalFindViewById(R.id.imageNear));
        nextButton = ((ImageButton) hasViews.internalFindViewById(R.id.btnAlarm));
        presetAreaButton = ((ImageButton) hasViews.internalFindViewById(R.id.imageFar));
        statusIcon = ((ImageView) hasViews.internalFindViewById(R.id.controlSnap));
        recordIcon = ((ImageView) hasViews.internalFindViewById(R.id.controlRecord));
        controlsFrame = ((FrameLayout) hasViews.internalFindViewById(R.id.controler));
        bottomBar = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutTitleController));
        timeText = ((TextView) hasViews.internalFindViewById(androidx.media.R.id.time));
        videoView = ((TextureView) hasViews.internalFindViewById(R.id.window));
        coverView = ((ImageView) hasViews.internalFindViewById(R.id.imageNetType));
        sizeText = ((TextView) hasViews.internalFindViewById(R.id.textFlow));
        statusText = ((TextView) hasViews.internalFindViewById(R.id.remainTime));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        audioButton = ((ImageButton) hasViews.internalFindViewById(R.id.controlSpeaker));
        mirrorButton = ((ImageButton) hasViews.internalFindViewById(R.id.controlRotate));
        moreButton = ((ImageButton) hasViews.internalFindViewById(R.id.controlMore));
        codeRateText = ((CheckedTextView) hasViews.internalFindViewById(R.id.textCodeRate));
        overlayView = hasViews.internalFindViewById(R.id.videoController);
        codeRateToggle = ((CheckedTextView) hasViews.internalFindViewById(R.id.controlPosition));
        talkButton = ((ImageButton) hasViews.internalFindViewById(R.id.btnUp));
        photoButton = ((ImageButton) hasViews.internalFindViewById(R.id.btnLeft));
        recordButton = ((ImageButton) hasViews.internalFindViewById(R.id.btnRight));
        presetButton = ((ImageButton) hasViews.internalFindViewById(R.id.btnDown));
        alarmButton = ((ImageButton) hasViews.internalFindViewById(R.id.btnMaike));
        speedButton = ((ImageButton) hasViews.internalFindViewById(R.id.controlShare));
        expandLayout = ((ExpandAbsoluteLayout) hasViews.internalFindViewById(R.id.windowWrap));
        if (speedButton != null) {
            // Calls prepareShare first, then opens the WeChat share editor with user, camera and
            // server address for WeChat-share cameras and returns; any other camera goes to
            // CameraShareHelper.
            speedButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoActivity activity = VideoActivity_.this;
                    activity.prepareShare();
                    if (activity.camera.isWxShare()) {
                        WeixinShareModel model = new WeixinShareModel();
                        model.setUserCelId(activity.user.getUsername());
                        model.setCameraIn(activity.camera.getCamerain());
                        model.setDdns(activity.camera.getCameraserverurl());
                        WeixinShareEditActivity_.intent(activity).data(model).cameraInfo(activity.camera).start();
                        return;
                    }
                    CameraShareHelper.getInstance_(activity).getShareCamera(activity.camera);
                }

            }
            );
        }
        if (nextButton != null) {
            nextButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Goes through the background override above, so the click does not block the
                    // main thread.
                    VideoActivity_.this.sendAlarm();
                }

            }
            );
        }
        if (codeRateText != null) {
            codeRateText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoActivity activity = VideoActivity_.this;
                    // Each click builds a fresh popup from the code-rate layout and attaches new
                    // listeners before showing it under the label.
                    View popupView = activity.initPopupWindow(R.layout.layout_coderate);
                    CheckedTextView clearView = (CheckedTextView) popupView.findViewById(R.id.controlH);
                    CheckedTextView smoothView = (CheckedTextView) popupView.findViewById(R.id.controlS);
                    // The channel is read at click time, so both option listeners work on the
                    // channel current when the popup opened.
                    int currentChannel = activity.channelId;
                    clearView.setOnClickListener(activity.new ClearCodeRateClickListener(currentChannel));
                    smoothView.setOnClickListener(activity.new SmoothCodeRateClickListener(currentChannel));
                    activity.getPopupWindow().showAsDropDown(activity.codeRateText);
                }

            }
            );
        }
        if (codeRateToggle != null) {
            codeRateToggle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoActivity activity = VideoActivity_.this;
                    // Same popup pattern, with four position options whose listeners need no
                    // channel.
                    View popupView = activity.initPopupWindow(R.layout.layout_position);
                    CheckedTextView position1View = (CheckedTextView) popupView.findViewById(R.id.controlPosition1);
                    CheckedTextView position2View = (CheckedTextView) popupView.findViewById(R.id.controlPosition2);
                    CheckedTextView position3View = (CheckedTextView) popupView.findViewById(R.id.controlPosition3);
                    CheckedTextView position4View = (CheckedTextView) popupView.findViewById(R.id.controlPosition4);
                    position1View.setOnClickListener(activity.new Position1ClickListener());
                    position2View.setOnClickListener(activity.new Position2ClickListener());
                    position3View.setOnClickListener(activity.new Position3ClickListener());
                    position4View.setOnClickListener(activity.new Position4ClickListener());
                    activity.getPopupWindow().showAsDropDown(activity.codeRateToggle);
                }

            }
            );
        }
        if (audioButton != null) {
            audioButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoActivity_.this.toggleAudio();
                }

            }
            );
        }
        if (mirrorButton != null) {
            mirrorButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoActivity activity = VideoActivity_.this;
                    // Switches direction first, then marks the button activated whenever the
                    // picture is no longer the right way up.
                    activity.mediaFetch.switchCameraDirection();
                    activity.mirrorButton.setActivated(!activity.mediaFetch.isScreenPositive());
                }

            }
            );
        }
        if (moreButton != null) {
            moreButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoActivity activity = VideoActivity_.this;
                    View popupView = activity.initPopupWindow(R.layout.layout_more);
                    CheckedTextView showTimeView = (CheckedTextView) popupView.findViewById(R.id.controlShowTime);
                    CheckedTextView dkbView = (CheckedTextView) popupView.findViewById(R.id.controlDkb);
                    CheckedTextView checkInView = (CheckedTextView) popupView.findViewById(R.id.controlCheckIn);
                    showTimeView.setOnClickListener(activity.new ShowTimeClickListener());
                    // The DKB entry works only when dkbEnabled is set and the check-in entry only
                    // for check-in cameras; otherwise each is removed with GONE so the popup
                    // shrinks.
                    if (activity.dkbEnabled) {
                        dkbView.setOnClickListener(activity.new DkbClickListener());
                    } else {
                        dkbView.setVisibility(View.GONE);
                    }
                    if (activity.camera != null && activity.camera.isCheckin()) {
                        checkInView.setOnClickListener(activity.new CheckInClickListener());
                    } else {
                        checkInView.setVisibility(View.GONE);
                    }
                    activity.getPopupWindow().showAsDropDown(activity.moreButton);
                }

            }
            );
        }
        if (statusIcon != null) {
            statusIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoActivity activity = VideoActivity_.this;
                    // Snapshot and record both go through checkSelfPermission with an empty
                    // permission array and true, and the work is done in the matching callback.
                    activity.checkSelfPermission(new String[0], true, activity.new SnapPermissionCallback());
                }

            }
            );
        }
        if (recordIcon != null) {
            recordIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoActivity activity = VideoActivity_.this;
                    activity.checkSelfPermission(new String[0], true, activity.new RecordPermissionCallback());
                }

            }
            );
        }
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoActivity activity = VideoActivity_.this;
                    // XOR with true flips the flag each press, and applyFullScreen then lays the
                    // screen out for the new state.
                    activity.fullScreen ^= true;
                    activity.applyFullScreen();
                }

            }
            );
        }
        // The toolbar must be the action bar before getSupportActionBar is used two lines down.
        setSupportActionBar(toolbar);
        QuickFormHelper.getActivityHelper().onCreate(this, getIntent().getExtras());
        // The camera serial is shown both as the action-bar title and in the title view.
        getSupportActionBar().setTitle(camera.getCamerasn());
        titleText.setText(camera.getCamerasn());
        videoView.setOpaque(false);
        // The media object is shared through the application, so the strong references set here
        // are cleared in onDestroy. Otherwise it would keep a destroyed activity alive.
        mediaFetch = mediaFetchBackup;
        // Only the activity is held weakly; the other setters keep strong references that
        // onDestroy sets to null.
        mediaFetch.setActivity(new WeakReference<>(this));
        mediaFetch.setmTextureView(videoView);
        mediaFetch.setmListener(this);
        mediaFetch.setContext(this);
        mediaFetch.setmCallback(playerCallback);
        // Non-P2P cameras hide the code-rate label; shared P2P cameras load the channel in the
        // background; other P2P cameras read it from the camera, where 1 shows the smooth label
        // and any other value, such as 0, shows clear.
        if (!camera.isP2P()) {
            codeRateText.setVisibility(View.GONE);
        } else if (camera.isUserShare()) {
            loadChannel();
        } else {
            channelId = camera.getChannelId(this);
            codeRateText.setText(channelId == 1 ? R.string.smoothCodeRate : R.string.clearCodeRate);
        }
        // The cast requires the root view's parent to give LinearLayout parameters; a different
        // parent makes it throw ClassCastException.
        videoLayoutParams = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
        // 16:9 video height for the current screen width
        videoHeight = getResources().getDisplayMetrics().widthPixels * 9 / 16;
        coverView.setImageResource(countdownPaused ? R.drawable.wifi : R.drawable.g3);
        // Agent-share and demo cameras get no window touch handling, and agent-share cameras also
        // lose the share button.
        if (camera.getCameraType() != CameraInfo.CameraType.AGENTSHARE && camera.getCameraType() != CameraInfo.CameraType.DEMO) {
            expandLayout.setOnTouchListener(new VideoActivity.WindowTouchListener());
        }
        if (camera.getCameraType() == CameraInfo.CameraType.AGENTSHARE) {
            speedButton.setEnabled(false);
        }
        // The camera's show-time setting decides whether the time view is shown.
        if (!camera.isShowTime(this)) {
            timeText.setVisibility(View.GONE);
        }
        // Because && binds tighter than ||, controls are disabled when the type is neither
        // personal share nor personal, or for any transfer device; a non-transfer personal-share
        // camera keeps them, and a transfer personal camera loses them.
        if (camera.getCameraType() != CameraInfo.CameraType.PERSONALSHARE
                && camera.getCameraType() != CameraInfo.CameraType.PERSONAL || camera.isTransDev()) {
            audioButton.setEnabled(false);
            moreButton.setEnabled(false);
            codeRateToggle.setEnabled(false);
            mirrorButton.setEnabled(false);
            overlayImage.setEnabled(false);
            recordIcon.setVisibility(View.INVISIBLE);
            alarmButton.setEnabled(false);
            talkButton.setEnabled(false);
            photoButton.setEnabled(false);
            recordButton.setEnabled(false);
            presetButton.setEnabled(false);
            codeRateText.setEnabled(false);
        }
        // voice features are turned off for this agent
        if (user.getAgentid() != null && user.getAgentid().equals("1891")) {
            voiceEnabled = false;
            alarmButton.setEnabled(false);
            audioButton.setEnabled(false);
        }
        // The activity itself is the touch listener for these buttons, so press and release on
        // them are handled in its onTouch.
        overlayImage.setOnTouchListener(this);
        alarmButton.setOnTouchListener(this);
        talkButton.setOnTouchListener(this);
        photoButton.setOnTouchListener(this);
        recordButton.setOnTouchListener(this);
        presetButton.setOnTouchListener(this);
        // The two zoom buttons get touch handling only on zoom cameras; otherwise they are removed
        // with GONE and take no space.
        if (camera.isZoom()) {
            presetAreaButton.setOnTouchListener(this);
            prevButton.setOnTouchListener(this);
        } else {
            presetAreaButton.setVisibility(View.GONE);
            prevButton.setVisibility(View.GONE);
        }
        // Non-H.264 cameras hide the record icon with INVISIBLE, so its space stays in the layout.
        if (!camera.isH264()) {
            recordIcon.setVisibility(View.INVISIBLE);
        }
        loadAssociation();
        applyFullScreen();
        // Shared cameras lose these controls even when the type check above left them enabled.
        if (camera.isUserShare()) {
            audioButton.setEnabled(false);
            moreButton.setEnabled(false);
            codeRateToggle.setEnabled(false);
            mirrorButton.setEnabled(false);
            alarmButton.setEnabled(false);
        }
        // Cameras that cannot change direction hide the position toggle and the four direction
        // buttons, keeping their space.
        if (!camera.canChangeDirection()) {
            codeRateToggle.setVisibility(View.INVISIBLE);
            talkButton.setVisibility(View.INVISIBLE);
            photoButton.setVisibility(View.INVISIBLE);
            recordButton.setVisibility(View.INVISIBLE);
            presetButton.setVisibility(View.INVISIBLE);
        }
        // Without alarm support the alarm trigger button is hidden.
        if (!camera.isAlarm()) {
            nextButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * At most one of the two fragment fields is set, by the constructor used, and startForResult
     * picks the launch path from which one it is.
     */
    public static final class IntentBuilder
        extends ActivityIntentBuilder<VideoActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, VideoActivity_.class);
        }

        /**
         * The fragment's activity becomes the context for the intent, and the fragment is kept to
         * receive the result.
         */
        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), VideoActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), VideoActivity_.class);
            this.supportFragment = fragment;
        }

        /**
         * Support fragment first, then framework fragment with options, then an activity context
         * via ActivityLauncher; a plain context falls back to startActivity, where the request
         * code is dropped and no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityLauncher.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned for every path, built from the builder's context.
            return new PostActivityStarter(context);
        }

    }

}
