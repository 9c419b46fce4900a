/*
 * Tests the screen that turns the phone into a camera, against a DeviceServer started once for the
 * whole class. Before each test the Robolectric shadows get a back camera and an H.264 encoder.
 * screen() registers a new device account and builds the activity, and open() also runs the
 * preview surface callbacks. The main test connects a viewer socket, sends framed JSON commands
 * and feeds preview frames from a side thread until a packet of kind 0x10 arrives, then checks the
 * recording and picture files. The other tests cover leaving before a surface exists and a refused
 * login.
 */
package com.seldeno.homeca.common.ui;

import static com.seldeno.homeca.common.ui.VideoActivityTest.await;
import static com.seldeno.homeca.common.ui.VideoActivityTest.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;
import com.seldeno.homeca.common.bean.CameraInfo;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import homeca.device.DeviceServer;
import unnamed.FileUtil;

/** The phone as a camera: it publishes its camera to the device stand-in, records and takes pictures. */
@RunWith(RobolectricTestRunner.class)
public class TransActivityTest {
    static DeviceServer devices;
    /**
     * Gives each test's device a distinct uid: PHONE0, PHONE1 and so on.
     */
    private static int next;
    private ActivityController<TransActivity_> controller;
    private DeviceServer.Device device;

    @BeforeClass
    public static void startDevices() throws Exception {
        devices = DeviceServer.start(0);
    }

    @AfterClass
    public static void stopDevices() {
        devices.stop();
    }

    @Before
    public void phoneCameraAndEncoder() {
        // The app's folders, set up once the earlier screens were granted storage.
        FileUtil.init(RuntimeEnvironment.getApplication());
        // Camera id 0 is registered as back-facing.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // The phone's H.264 encoder: its first output is the SPS, then key frames.
        int[] n = {0};
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(1 << 20, 64,
                (in, out) -> out.put(new byte[] {0, 0, 0, 1, (byte) (n[0]++ == 0 ? 0x67 : 0x65), 1, 2, 3})));
        MediaFormat avc = new MediaFormat();
        avc.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        // The codec list entry advertises an AVC encoder taking YUV420 semi-planar input, so a
        // lookup by MIME type and color format finds it.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(MediaFormat.MIMETYPE_VIDEO_AVC)
                .setIsEncoder(true).setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(avc).setIsEncoder(true)
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar})
                        .build()).build());
    }

    @After
    public void close() {
        // A test that tears the screen down itself sets controller to null, so it is not destroyed
        // a second time.
        if (controller != null) {
            controller.pause().destroy();
        }
    }

    /** The camera account the back end gave the phone (transfiguration), opened as the screen is. */
    TransActivity_ open(String pwd) {
        TransActivity_ a = screen(pwd);
        SurfaceView window = a.findViewById(R.id.window);
        // Robolectric creates no real surface, so the callbacks registered on the fake holder are
        // called by hand. Without this the device log stays empty, as the early-leaving test
        // checks.
        for (SurfaceHolder.Callback cb : shadowOf(window).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(window.getHolder());
        }
        return a;
    }

    /** The screen for that account, before its preview surface exists. */
    TransActivity_ screen(String pwd) {
        String uid = "PHONE" + (next++);
        // The device account's password is pw1234; pwd is what the phone presents, so any other
        // value is refused.
        device = devices.add(uid, "admin", "pw1234");
        CameraInfo c = new CameraInfo();
        c.setCamerain(uid);
        c.setCamerasn("02:00:00:00:00:01");
        c.setCameraserverurl(devices.address());
        c.setEquipadmin("admin");
        c.setEquippass(pwd);
        // The camera is installed as the application's current one before the activity is built,
        // so it is in place when setup runs.
        HomecaApplication.instance.setHM(c);
        controller = Robolectric.buildActivity(TransActivity_.class).setup();
        return controller.get();
    }

    /** One preview frame from the phone camera. */
    static void frame(TransActivity a) {
        // Reaches the camera through two private fields, m_iStreamControl and then m_camera, and
        // feeds a zero-filled buffer of width × height × 3 / 2 bytes, one YUV420 frame; for 640 ×
        // 480 that is 460,800 bytes.
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(a, "m_iStreamControl"), "m_camera");
        Camera.Size s = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(new byte[s.width * s.height * 3 / 2]);
    }

    static int files(String dir, String suffix) {
        // listFiles returns null for a missing directory, which is counted as zero files.
        File[] f = new File(dir).listFiles((d, name) -> name.endsWith(suffix));
        return f == null ? 0 : f.length;
    }

    @Test
    public void phoneBecomesACameraThatAViewerWatchesRecordsAndTakesPictures() throws Exception {
        TransActivity_ a = open("pw1234");
        assertEquals(a.getString(R.string.trans_ok), lastToast());
        // The first entry the device logs is the phone's registration.
        assertTrue(device.log.get(0).startsWith("register"));

        // A viewer opens the camera through the device stand-in and gets the phone's video.
        String session = new Scanner(new URL("http://" + devices.address() + "/device/tcpinfo?uid=" + device.uid)
                .openStream(), "UTF-8").useDelimiter("\\A").next();
        // Feeds a frame every 50 ms until it is interrupted, so the phone keeps producing video
        // while the viewer waits.
        Thread camera = new Thread(() -> {
            try {
                while (true) {
                    frame(a);
                    Thread.sleep(50);
                }
            } catch (InterruptedException done) {
                // viewer got its frame
            }
        });
        camera.start();
        // The session port is the text after the first colon of the tcpinfo reply.
        try (Socket viewer = new Socket("127.0.0.1", Integer.parseInt(session.substring(session.indexOf(':') + 1)))) {
            DataOutputStream out = new DataOutputStream(viewer.getOutputStream());
            String[] cmds = {"{\"seq\":1,\"cmd\":\"open\",\"args\":[\"" + device.uid + "\",\"admin\",\"pw1234\"]}",
                    "{\"seq\":2,\"cmd\":\"StartRealPlay\",\"args\":[0]}"};
            for (String cmd : cmds) {
                byte[] b = cmd.getBytes(StandardCharsets.UTF_8);
                // Each command is framed as a 4-byte big-endian length that counts the kind byte
                // plus the JSON, then the kind byte 0x01, then the UTF-8 JSON; a 30-byte command
                // is sent with length 31.
                out.writeInt(b.length + 1);
                out.writeByte(0x01);
                out.write(b);
            }
            // Waits until the device reports channel 0 as live before reading anything.
            await("viewer watching", () -> device.liveChannel == 0);
            DataInputStream in = new DataInputStream(viewer.getInputStream());
            viewer.setSoTimeout(5000);
            int kind;
            // Reads whole packets in the same framing, length minus one bytes after the kind byte,
            // and discards them until kind 0x10 arrives. The 5 s socket timeout fails the test if
            // none comes.
            do {
                byte[] p = new byte[in.readInt() - 1];
                kind = in.readUnsignedByte();
                in.readFully(p);
            } while (kind != 0x10);
        } finally {
            // Interrupting ends the frame thread's sleep, and join waits for it, so no frame is
            // fed after this point.
            camera.interrupt();
            camera.join();
        }

        // Counts files before and after each action, so files left by earlier runs do not matter.
        int videos = files(FileUtil.videoDirPath, ".mp4");
        a.findViewById(R.id.record).performClick();
        assertEquals(View.VISIBLE, a.isRecording.getVisibility());
        // Starting a recording must create exactly one new .mp4 file, and the stream control must
        // report recording before the second click stops it.
        await("segment file", () -> files(FileUtil.videoDirPath, ".mp4") == videos + 1);
        await("recording", () -> ReflectionHelpers.<Boolean>callInstanceMethod(
                ReflectionHelpers.getField(a, "m_iStreamControl"), "isRecording"));
        a.findViewById(R.id.record).performClick();
        assertEquals(View.GONE, a.isRecording.getVisibility());

        int photos = files(FileUtil.photoDirPath, ".jpg");
        // The picture comes from the next preview frame, so one frame is fed after the click.
        a.findViewById(R.id.takepic).performClick();
        frame(a);
        await("picture", () -> a.getString(R.string.take_photo_success).equals(lastToast()));
        assertEquals(photos + 1, files(FileUtil.photoDirPath, ".jpg"));
    }

    @Test
    public void leavingBeforeThePreviewSurfaceExistsDoesNotCrash() {
        TransActivity_ a = screen("pw1234");
        // Runs the lifecycle down with no surface, then clears controller so close() does not
        // destroy the activity again.
        controller.pause().stop().destroy();
        controller = null;
        assertEquals(View.GONE, a.isRecording.getVisibility());
        // Without a surface the phone never registers, so the device log stays empty.
        assertTrue(device.log.isEmpty());
    }

    @Test
    public void deviceRefusingThePhonesLoginShowsTheFailure() {
        // A wrong password gives the failure toast, leaves no camera on the device and leaves the
        // device log empty.
        TransActivity_ a = open("wrong");
        assertEquals(a.getString(R.string.trans_failed), lastToast());
        assertNull(device.camera);
        assertTrue(device.log.isEmpty());
    }
}
