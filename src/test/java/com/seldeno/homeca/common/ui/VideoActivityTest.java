/*
 * Drives the live-view screen against a DeviceServer started once per class. open() registers a
 * new device with a fresh uid and password "pw1234", builds a camera aimed at the server's
 * address, hands it to setHM and opens the screen with it as the "CAMERAION" extra; playing() also
 * waits until the status text is hidden. Tests press controls, then poll the device's recorded
 * state (channel, talk, tilt, pan, zoom, presets, flip) with await(), which pumps the main looper.
 * close() pauses and destroys the screen after each test. Snapshots, recordings and shared links
 * are checked through FileUtil folders and ShareTest helpers.
 */
package com.seldeno.homeca.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.StrictMode;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;

import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;
import com.seldeno.homeca.common.bean.CameraInfo;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import homeca.device.DeviceServer;
import unnamed.FileUtil;

/** Live view of a camera against the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    static DeviceServer devices;
    /**
     * Never reset, so uids run DEV0, DEV1, … and stay distinct across the class.
     */
    private static int next;
    /**
     * The last screen opened; close() tears it down.
     */
    private ActivityController<VideoActivity_> controller;

    @BeforeClass
    public static void startDevices() throws Exception {
        devices = DeviceServer.start(0);
    }

    @AfterClass
    public static void stopDevices() {
        devices.stop();
    }

    @After
    public void close() {
        // Null when the test opened no screen.
        if (controller != null) {
            controller.pause().destroy();
        }
    }

    /**
     * Up to 300 rounds, idling the main looper before each check and sleeping 50 ms after a miss:
     * about 15 s before the AssertionError names what was awaited.
     */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The text of the last toast (the app's toasts have their own view). */
    /** The text of the latest toast: the app's toast layout's message, else the plain toast text. */
    public static String lastToast() {
        // Null when no toast has been shown.
        android.widget.Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        // The app's toasts carry a layout with R.id.toast_message; a toast without it falls back
        // to the shadow's plain text.
        android.view.View message = t.getView() == null ? null : t.getView().findViewById(R.id.toast_message);
        return message instanceof android.widget.TextView ? ((android.widget.TextView) message).getText().toString()
                : ShadowToast.getTextOfLatestToast();
    }

    /**
     * The admin user matches the one each device is added with, and the password decides whether
     * login succeeds.
     */
    static CameraInfo camera(String uid, String pwd) {
        CameraInfo c = new CameraInfo();
        c.setCamerain(uid);
        c.setCamerasn("Porch");
        c.setCameraserverurl(devices.address());
        c.setEquipadmin("admin");
        c.setEquippass(pwd);
        c.setCameraType(CameraInfo.CameraType.PERSONAL);
        // The two services listed here are the ones the PTZ and zoom tests use.
        c.setSupportservice("zoom,direction");
        return c;
    }

    /** A device and its live view, as the list's tap opens it (setHM, then the screen). */
    private DeviceServer.Device device;

    VideoActivity_ open(String pwd) {
        String uid = "DEV" + (next++);
        // The device always expects "pw1234", so open("wrong") fails to log in.
        device = devices.add(uid, "admin", "pw1234");
        CameraInfo c = camera(uid, pwd);
        // Set before the screen is built, as the list's tap does.
        HomecaApplication.instance.setHM(c);
        controller = Robolectric.buildActivity(VideoActivity_.class, new Intent().putExtra("CAMERAION", c));
        return controller.setup().get();
    }

    VideoActivity_ playing() throws InterruptedException {
        VideoActivity_ a = open("pw1234");
        // The status text hides once the first frame has played.
        await("first frame", () -> a.statusText.getVisibility() == View.GONE);
        return a;
    }

    /**
     * A single-pointer event at (1, 1) with equal down and event times, dispatched so touch
     * listeners see it like a finger.
     */
    static void press(View v, boolean down) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, down ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void liveViewConnectsAndPlaysTheFirstFrame() throws Exception {
        VideoActivity_ a = open("pw1234");
        // Before any frame arrives, the status text reads "connecting".
        assertEquals(a.getString(R.string.connectingcamera), a.statusText.getText().toString());
        await("first frame", () -> a.statusText.getVisibility() == View.GONE);
        // The default clear code rate streams channel 0.
        assertEquals(0, device.liveChannel);
        assertEquals(a.getString(R.string.clearCodeRate), a.codeRateText.getText().toString());
    }

    @Test
    public void wrongDevicePasswordShowsItsMessage() throws Exception {
        VideoActivity_ a = open("wrong");
        await("password message", () -> a.getString(R.string.errpassword).equals(lastToast()));
        assertEquals(View.VISIBLE, a.statusText.getVisibility());
        // -1 means no live stream was opened.
        assertEquals(-1, device.liveChannel);
    }

    @Test
    public void listenTalkPtzZoomPresetAndFlipReachTheDevice() throws Exception {
        VideoActivity_ a = playing();
        a.audioButton.performClick();
        // Waits until the device has logged a command and the button shows the activated state.
        await("listen off", () -> !device.log.isEmpty() && a.audioButton.isActivated());
        View talk = a.findViewById(R.id.btnMaike);
        // Talk lasts only while the button is held, so press and release are sent separately.
        press(talk, true);
        await("talk", () -> device.talking);
        press(talk, false);
        await("talk end", () -> !device.talking);

        // The up button is pressed and released and the zoom-in button pressed; the await label
        // names the sequence the device should record.
        press(a.findViewById(R.id.btnUp), true);
        press(a.findViewById(R.id.btnUp), false);
        press(a.findViewById(R.id.imageNear), true);
        await("up then stop, zoom in", () -> device.tilt == 1 && device.lastPtz == 9 && device.zoom == 1);

        a.codeRateToggle.performClick();
        CheckedTextView one = a.getPopupWindow().getContentView().findViewById(R.id.controlPosition1);
        // Checked before the click, the first position stores a preset; the later click without
        // checking is expected to move back to it.
        one.setChecked(true);
        one.performClick();
        await("preset 1 set", () -> device.presets.containsKey(1));
        press(a.findViewById(R.id.btnLeft), true);
        press(a.findViewById(R.id.btnLeft), false);
        // Panning left moves away from the stored position, so the return can be seen as pan going
        // back to 0.
        await("left", () -> device.pan == -1);
        a.codeRateToggle.performClick();
        a.getPopupWindow().getContentView().findViewById(R.id.controlPosition1).performClick();
        await("back at preset 1", () -> device.pan == 0);

        a.mirrorButton.performClick();
        await("flip", () -> device.flip == 1);
        assertTrue(a.mirrorButton.isActivated());
    }

    @Test
    public void smoothCodeRateRestartsTheStreamOnChannelOne() throws Exception {
        VideoActivity_ a = playing();
        a.codeRateText.performClick();
        // The smooth choice is expected to restart the stream on channel 1 and relabel the
        // code-rate text.
        a.getPopupWindow().getContentView().findViewById(R.id.controlS).performClick();
        await("smooth stream", () -> device.liveChannel == 1);
        await("label", () -> a.getString(R.string.smoothCodeRate).equals(a.codeRateText.getText().toString()));
    }

    @Test
    public void snapshotAndRecordingAreSavedAsFiles() throws Exception {
        VideoActivity_ a = playing();
        // The status icon takes a snapshot saved as a .jpg.
        a.statusIcon.performClick();
        await("photo file", () -> saved(FileUtil.photoDirPath, ".jpg") > 0);

        a.recordIcon.performClick();
        await("recording", () -> a.recordingIndicator.getVisibility() == View.VISIBLE);
        // Wall time lets the recording gather frames before it is stopped.
        Thread.sleep(2500);
        a.recordIcon.performClick();
        // saved() reports at least 1 for any file, so > 1000 demands a recording with real
        // content.
        await("video file", () -> saved(FileUtil.videoDirPath, ".mp4") > 1000);
    }

    @Test
    @Config(instrumentedPackages = "com.seldeno.homeca.common.module") // so ShareHelper reads the looper clock
    public void sharedLinkOpensTheCameraThroughTheManifestAndIsOutOfDateTenMinutesLater() throws Exception {
        FileUtil.init(RuntimeEnvironment.getApplication()); // as the login screen's permission check does
        VideoActivity_ a = playing();
        // The share starts a chooser; its EXTRA_INTENT wraps the send intent, whose EXTRA_TEXT is
        // the link.
        a.speedButton.performClick();
        Intent send = ShareTest.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(send.getStringExtra(Intent.EXTRA_TEXT)))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // The link must resolve, through the manifest's filters, to the share screen.
        ResolveInfo target = a.getPackageManager().resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(ShareActivity_.class.getName(), target.activityInfo.name);

        // Opening the link sets the camera and starts the live view, then the share screen closes.
        ShareActivity_ share = ShareTest.start(ShareActivity_.class, new Intent(view));
        assertEquals(VideoActivity_.class.getName(), ShareTest.nextStarted().getComponent().getClassName());
        assertEquals(device.uid, HomecaApplication.instance.getHM().getmCameraInfo().getCamerain());
        assertTrue(share.isFinishing());

        // Ten minutes and one second later the same link must be refused as out of date.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10).plusSeconds(1));
        ShareActivity_ stale = ShareTest.start(ShareActivity_.class, new Intent(view));
        assertEquals(stale.getString(R.string.outofdate), lastToast());
        assertTrue(stale.isFinishing());

        close();
        VideoActivity_ failed = open("wrong"); // not playing: the picture kept of it goes with the link
        await("password message", () -> failed.getString(R.string.errpassword).equals(lastToast()));
        // An empty file at the camera's snapshot path gives the share a picture to attach.
        assertTrue(new File(failed.camera.getSnapFilePath()).createNewFile());
        java.util.List<Object> exposed = new java.util.ArrayList<>();
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyListener(Runnable::run, exposed::add).build());
        failed.speedButton.performClick();
        Intent withPicture = ShareTest.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // Reset before the assertions so a failure does not leave the policy on for later tests.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        assertTrue(exposed.toString(), exposed.isEmpty());
        // The picture goes out as a content: URI.
        assertEquals("content", ((Uri) withPicture.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    /** The size of this test's camera's file in dir with the extension, 0 when none. */
    long saved(String dir, String ext) {
        // Only files named after this test's device uid plus "_" count; just the first match is
        // measured.
        File[] files = new File(dir).listFiles((d, name) -> name.startsWith(device.uid + "_") && name.endsWith(ext));
        // Math.max keeps an empty file from reading as "none": a 0-byte file gives 1.
        return files == null || files.length == 0 ? 0 : Math.max(1, files[0].length());
    }
}
