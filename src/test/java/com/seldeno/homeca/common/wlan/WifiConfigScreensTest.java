/*
 * Exercises camera Wi-Fi setup screens against a DeviceServer started once per class, whose Device
 * records keep the SSID, password, request log and live channel the app sends. Each test registers
 * a new device through camera, which hands out uids WIFI0, WIFI1 and so on from a static counter
 * so devices on the shared server never collide, and keeps that Device in the device field for
 * assertions. Screens are built with Robolectric, their results are fed back with receiveResult,
 * and asynchronous work is waited on through VideoActivityTest.await, polling toasts, view texts
 * or device fields. The public helpers phoneSees and ap are also used by the other Wi-Fi screen
 * tests.
 */
package com.seldeno.homeca.common.wlan;

import static com.seldeno.homeca.common.ui.VideoActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.ui.CaptureActivity;
import com.seldeno.homeca.common.ui.TxbTest;
import com.seldeno.homeca.common.ui.VideoActivityTest;
import com.seldeno.homeca.common.ui.VideoActivity_;

import java.time.Duration;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import homeca.device.DeviceServer;

/** Camera Wi-Fi through the device (the navigate screens) and in AP mode, against the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WifiConfigScreensTest {
    /**
     * One server for the whole class, started before the first test and stopped after the last;
     * package-visible so the address is reachable inside the package.
     */
    static DeviceServer devices;
    /**
     * Only ever incremented, so every uid handed out during the class run is distinct.
     */
    private static int next;

    @BeforeClass
    public static void startDevices() throws Exception {
        devices = DeviceServer.start(0);
    }

    @AfterClass
    public static void stopDevices() {
        devices.stop();
    }

    /**
     * The device registered by the latest camera call; assertions read back what the app wrote to
     * it.
     */
    private DeviceServer.Device device;

    /**
     * The device is always created with login admin and password pw1234, while the returned
     * CameraInfo carries pwd. Any other pwd gives the app a login the device refuses, unless the
     * test then changes device.password as the AP-mode test does with "admin".
     */
    CameraInfo camera(String pwd) {
        String uid = "WIFI" + (next++);
        device = devices.add(uid, "admin", "pw1234");
        CameraInfo c = new CameraInfo();
        c.setCamerain(uid);
        c.setCamerasn("Hall");
        c.setCameraserverurl(devices.address());
        c.setEquipadmin("admin");
        c.setEquippass(pwd);
        return c;
    }

    /** The phone's scan finds these networks (the scan-results broadcast follows). */
    public static void phoneSees(ScanResult... aps) {
        Context app = RuntimeEnvironment.getApplication();
        // The list goes onto the application's WifiManager shadow before the broadcast, so any
        // receiver woken by it reads these results once the looper runs.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(aps));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    public static ScanResult ap(String ssid, String caps) {
        // The BSSID ends in 10 plus the SSID length, so "HomeNet" gets 00:11:22:33:44:17 and
        // "Cafe" 00:11:22:33:44:14, and SSIDs of equal length share a BSSID; level -50 and
        // frequency 2412 are the same for every result.
        return ShadowScanResult.newInstance(ssid, "00:11:22:33:44:" + (10 + ssid.length()), caps, -50, 2412);
    }

    /** The last toast's text, from the app's own toast view or a plain one. */
    static String lastToast() {
        return VideoActivityTest.lastToast();
    }

    /**
     * EditText fields also work here because EditText extends TextView; any other view type makes
     * the cast throw.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void listFallsBackToThePhoneScanThenSetCountdownAndTest() throws Exception {
        // The password matches the device login, so the later set call is accepted.
        CameraInfo c = camera("pw1234");
        WifiConfigNavigateActivity nav = Robolectric.buildActivity(WifiConfigNavigateActivity.class,
                new Intent().putExtra("CAMERAION", c)).setup().get();
        nav.findViewById(R.id.auto_search).performClick();
        // The same intent is kept so the list's result can be routed back to nav with
        // receiveResult.
        Intent listIntent = shadowOf(nav).getNextStartedActivityForResult().intent;
        WifiConfigActivity list = Robolectric.buildActivity(WifiConfigActivity.class, listIntent).setup().get();
        // the device lists nothing in time (device.md 3.3): the timeout toast, then the phone scan
        await("timeout", () -> list.getString(R.string.errGetWifiListOutOfTime).equals(lastToast()));
        // Scan results are supplied only after the timeout toast, so the two rows can only come
        // from the phone scan.
        phoneSees(ap("HomeNet", "[WPA2-PSK-CCMP][ESS]"), ap("Cafe", "[ESS]"));
        ListView rows = list.findViewById(R.id.listView1);
        await("scan rows", () -> rows.getAdapter().getCount() == 2);
        rows.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The password dialog is looked up by its fragment tag, which exists only after the idle
        // above commits it.
        DialogFragment dialog = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("WifiPasswordDialogFragment");
        ((EditText) dialog.getDialog().findViewById(R.id.password)).setText("home pass");
        dialog.getDialog().findViewById(R.id.btok).performClick();
        assertTrue(list.isFinishing());
        Intent picked = shadowOf(list).getResultIntent();
        // HomeNet's WPA2-PSK-CCMP capabilities must come back in the result as authentication 3
        // and encryption 1.
        assertEquals(3, picked.getIntExtra("authentication", 0));
        assertEquals(1, picked.getIntExtra("encryption", 0));

        // Feeding the result to nav fills its SSID field; the set button then sends that SSID and
        // the typed password to the device.
        shadowOf(nav).receiveResult(listIntent, Activity.RESULT_OK, picked);
        assertEquals("HomeNet", text(nav, R.id.wifi_ap_name_edittext));
        nav.findViewById(R.id.ipc_set_btn).performClick();
        await("wifi set", () -> nav.getString(R.string.wifiSetOK).equals(lastToast()));
        assertEquals("HomeNet", device.wifiSsid);
        assertEquals("home pass", device.wifiPassword);
        // Replacing 100 with 99 in the button text lets the check pass whether the label shows 100
        // or 99 when read, as long as it otherwise matches deviceRestartFormat.
        await("countdown", () -> nav.getString(R.string.deviceRestartFormat, 99L).equals(text(nav, R.id.ipc_test_btn).replace("100", "99")));

        // Clearing the queue makes the null check below mean that tapping test during the
        // countdown started nothing.
        shadowOf(nav).clearNextStartedActivities();
        nav.findViewById(R.id.ipc_test_btn).performClick();
        assertNull(shadowOf(nav).getNextStartedActivity());
        // 101 seconds of looper time runs the countdown out, after which the button reads
        // wifi_begintest and a tap starts VideoActivity_.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(101));
        assertEquals(nav.getString(R.string.wifi_begintest), text(nav, R.id.ipc_test_btn));
        nav.findViewById(R.id.ipc_test_btn).performClick();
        Intent video = shadowOf(nav).getNextStartedActivity();
        assertEquals(VideoActivity_.class.getName(), video.getComponent().getClassName());
        // Starting live view must also leave this camera as the current one held by getHM().
        assertEquals(c.getCamerain(), HomecaApplication.instance.getHM().getmCameraInfo().getCamerain());
    }

    @Test
    public void emptyNameIsRefusedAndAWrongDeviceLoginStartsNoCountdown() throws Exception {
        // Password "wrong" does not match the device's pw1234, so the device refuses the login.
        WifiConfigNavigateActivity nav = Robolectric.buildActivity(WifiConfigNavigateActivity.class,
                new Intent().putExtra("CAMERAION", camera("wrong"))).setup().get();
        String before = text(nav, R.id.ipc_test_btn);
        // With the SSID field still empty, set is refused with the wifiSetEmptyWifi toast.
        nav.findViewById(R.id.ipc_set_btn).performClick();
        assertEquals(nav.getString(R.string.wifiSetEmptyWifi), lastToast());
        ((EditText) nav.findViewById(R.id.wifi_ap_name_edittext)).setText("HomeNet");
        nav.findViewById(R.id.ipc_set_btn).performClick();
        String refused = nav.getString(R.string.wifiSetEmptyWifi);
        // Waiting for any toast other than the empty-name one, then requiring the OPENCAMERAFAILD
        // text, separates the device's refusal from the local check.
        await("device refusal", () -> !refused.equals(lastToast()));
        assertEquals(nav.getString(TaskResult.getErrInfoId(TaskResult.OPENCAMERAFAILD)), lastToast());
        // After five more seconds of looper time the label must still equal its text from before
        // the clicks, and the device must hold no SSID.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(before, text(nav, R.id.ipc_test_btn));
        assertNull(device.wifiSsid);
    }

    @Test
    public void loginScreenTakesTheCameraFromScanOrHotspotAndHandsItToTheList() throws Exception {
        WifiLoginConfigNavigateActivity a = Robolectric.buildActivity(WifiLoginConfigNavigateActivity.class).setup().get();
        a.findViewById(R.id.auto_search).performClick();
        // With no device code entered, auto_search must only show the fixed prompt text.
        assertEquals("请扫描设备识别码", lastToast());

        a.findViewById(R.id.btserach).performClick();
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The "ddns" extra is split at the colon: CAM42 goes to the uid field and cams.example to
        // the ddns field.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("ddns", "CAM42:cams.example"));
        assertEquals("CAM42", text(a, R.id.camerauid));
        assertEquals("cams.example", text(a, R.id.ddns));

        a.findViewById(R.id.connectdevice).performClick();
        // connectdevice opens WifiListActivity for a result, and the SSID of the access point
        // picked there, CAM77, replaces the uid taken from the scan.
        Intent apIntent = shadowOf(a).getNextStartedActivityForResult().intent;
        WifiListActivity aps = Robolectric.buildActivity(WifiListActivity.class, apIntent).setup().get();
        phoneSees(ap("CAM77", "[ESS]"));
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) aps.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
        shadowOf(a).receiveResult(apIntent, Activity.RESULT_OK, shadowOf(aps).getResultIntent());
        assertEquals("CAM77", text(a, R.id.camerauid));

        ((EditText) a.findViewById(R.id.ddns)).setText("");
        a.findViewById(R.id.auto_search).performClick();
        CameraInfo handed = (CameraInfo) shadowOf(a).getNextStartedActivityForResult().intent.getSerializableExtra("CAMERAION");
        assertEquals("CAM77", handed.getCamerain());
        assertEquals(WifiLoginConfigNavigateActivity.DEFAULTDDNS, handed.getCameraserverurl());
        assertEquals("admin", handed.getEquipadmin());
    }

    @Test
    public void loginScreenTestOpensLiveViewOfTheCameraItSet() throws Exception {
        CameraInfo c = camera("pw1234");
        // Uid, address and the correct password are typed in by hand, so set reaches this test's
        // device and is accepted.
        WifiLoginConfigNavigateActivity a = Robolectric.buildActivity(WifiLoginConfigNavigateActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.camerauid)).setText(c.getCamerain());
        ((EditText) a.findViewById(R.id.ddns)).setText(devices.address());
        ((EditText) a.findViewById(R.id.devicepwd)).setText("pw1234");
        ((EditText) a.findViewById(R.id.wifi_ap_name_edittext)).setText("HomeNet");
        a.findViewById(R.id.ipc_set_btn).performClick();
        await("wifi set", () -> a.getString(R.string.wifiSetOK).equals(lastToast()));
        // Running past the countdown enables test, and the intent it starts is used to build the
        // live VideoActivity_.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(101));
        a.findViewById(R.id.ipc_test_btn).performClick();
        ActivityController<VideoActivity_> live = Robolectric.buildActivity(VideoActivity_.class, shadowOf(a).getNextStartedActivity()).setup();
        // The device reporting liveChannel 0 shows the screen opened live video on this camera;
        // pause then destroy run the screen's teardown.
        await("live video", () -> device.liveChannel == 0);
        live.pause().destroy();
    }

    @Test
    public void apModeJoinsTheCameraScansItsCodePicksTheHomeNetworkAndSetsIt() throws Exception {
        // camera always registers pw1234, so the device password is changed to match the camera's
        // "admin".
        CameraInfo c = camera("admin");
        device.password = "admin";
        NewWifiConfigActivity_ a = Robolectric.buildActivity(NewWifiConfigActivity_.class).setup().get();
        // The first connect tap comes before any scan results; after phoneSees the second tap
        // fills the list, and joining row 0 must configure the camera's own network.
        a.findViewById(R.id.btnConnect).performClick();
        phoneSees(ap(c.getCamerain(), "[ESS]"), ap("HomeNet", "[WPA-PSK-TKIP][ESS]"));
        a.findViewById(R.id.btnConnect).performClick();
        ListView list = a.findViewById(R.id.listview);
        list.performItemClick(null, 0, 0);
        WifiManager wifi = (WifiManager) a.getSystemService(Context.WIFI_SERVICE);
        // Configured networks store the SSID wrapped in double quotes, hence the quoted uid.
        assertEquals("\"" + c.getCamerain() + "\"", wifi.getConfiguredNetworks().get(0).SSID);

        a.findViewById(R.id.btnSet).performClick();
        // Set before any camera code is scanned must be refused with err_bar.
        assertEquals(a.getString(R.string.err_bar), lastToast());
        // The CAMERA permission is granted first so that btnScan starts the scanner for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        a.findViewById(R.id.btnScan).performClick();
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        // This screen's scan text joins the uid, a 0 and the device address with colons; only the
        // uid is checked on screen.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("ddns", c.getCamerain() + ":0:" + devices.address()));
        assertEquals(c.getCamerain(), text(a, R.id.textUid));

        a.findViewById(R.id.btnScanWifi).performClick();
        // btnScanWifi refills the list from the same scan results before row 1 is picked; the
        // password dialog is taken as the last fragment that is a DialogFragment with a live
        // dialog.
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null).reduce((x, y) -> y).get();
        ((EditText) d.getDialog().findViewById(R.id.editWifiPwd)).setText("tkip pass");
        TxbTest.clickDialogButton(a, R.string.done_action);
        assertEquals("HomeNet", text(a, R.id.textWifiNameInput));
        a.findViewById(R.id.btnSet).performClick();
        await("wifi set", () -> a.getString(R.string.wifiSetOK).equals(lastToast()));
        assertEquals("HomeNet tkip pass", device.wifiSsid + " " + device.wifiPassword);
        // The log must contain the password followed directly by 1.0,0.0,2.0,0.0 and a closing
        // bracket, as sent for this WPA-PSK-TKIP network.
        assertTrue(device.log.toString(), device.log.toString().contains("\"tkip pass\",1.0,0.0,2.0,0.0]"));

        // Unlike the navigate screens, test is tapped here with no wait after set, and must still
        // start VideoActivity_ and make this camera current in getHM().
        a.findViewById(R.id.btnTest).performClick();
        assertEquals(VideoActivity_.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(c.getCamerain(), HomecaApplication.instance.getHM().getmCameraInfo().getCamerain());
    }
}
