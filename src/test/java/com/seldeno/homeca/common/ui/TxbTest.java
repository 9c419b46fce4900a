/*
 * Exercises the sensor-gateway screens under Robolectric against a local gateway started once per
 * class and a test back end started before every test. startGateway publishes the gateway's bound
 * port through system properties before any screen is built; account() then registers a fresh
 * phone-number account that owns a gateway device and a plain camera, and makes it the current
 * user. Tests open screens through start(), which records each controller so release() destroys
 * them after every test. Results are checked three ways: the last toast, the server's list from
 * serverDevices(), and the gateway's own record. idle() and clickDialogButton() pump the main
 * looper while background work finishes.
 */
package com.seldeno.homeca.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.User;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import homeca.server.TestBackEnd;
import homeca.server.TxbGateway;
import unnamed.ServerApi;

/** The TXB gateway: pairing sensors over UDP, listing, deleting and clearing them, linking a camera. */
@RunWith(RobolectricTestRunner.class)
public class TxbTest {
    /**
     * Shared by every test in the class; created in startGateway and stopped only in stopGateway.
     */
    private static TxbGateway gateway;
    /**
     * Static, so it keeps rising across tests and each test gets its own account; the first phone
     * is "1370000" + 3000 = "13700003000", eleven digits.
     */
    private static int next = 3000;
    private String phone;
    private CameraInfo txb;

    @BeforeClass
    public static void startGateway() throws Exception {
        // Port 0 lets the system pick a free port, read back through port() on the next lines.
        gateway = TxbGateway.start(0);
        // These properties are set here, before any test builds a screen.
        System.setProperty("homeca.txb.host", "127.0.0.1");
        System.setProperty("homeca.txb.port", String.valueOf(gateway.port()));
        System.setProperty("homeca.txb.localport", "0");
    }

    @AfterClass
    public static void stopGateway() {
        // Runs once, after the last test of the class.
        gateway.stop();
    }

    @Before
    public void account() throws Exception {
        TestBackEnd.start();
        // A new number per test keeps server and gateway records from leaking between tests.
        phone = "1370000" + (next++);
        TestBackEnd.test("account?usercelid=" + phone + "&password=abc12345");
        // The gateway device's id is "TXB" + phone, the same id that txb carries and that
        // serverDevices() and addOnServer() send as DenSn.
        TestBackEnd.test("device?camerain=TXB" + phone + "&owner=" + phone + "&cameratype=txb");
        TestBackEnd.test("device?camerain=CAM" + phone + "&owner=" + phone);
        User user = HomecaApplication.instance.getCurrentUser();
        // Screens read the current user, so their requests go to this test's account.
        user.setUsername(phone);
        txb = camera("TXB" + phone, "txb");
    }

    /**
     * Both camerain and camerasn get the same id; type "txb" marks the gateway and "0" is used for
     * the plain camera.
     */
    static CameraInfo camera(String camerain, String type) {
        CameraInfo c = new CameraInfo();
        c.setCamerain(camerain);
        c.setCamerasn(camerain);
        c.setCamera_type(type);
        return c;
    }

    /**
     * Runs the main looper and sleeps in 50 ms steps, so the time is rounded down: idle(120) gives
     * two rounds, about 100 ms, and anything under 50 does nothing.
     */
    static void idle(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The server's sub-devices of the gateway, as "type:id:name". */
    List<String> serverDevices() throws Exception {
        // The JSON is built by concatenation; the phone holds only digits. The reply's "Content"
        // field is itself a JSON array in a string, hence the second parse.
        String reply = new ServerApi().callAlarmWebService(19, "{\"UserCelId\":\"" + phone + "\",\"DenSn\":\"TXB" + phone + "\"}");
        org.json.JSONArray a = new org.json.JSONArray(new org.json.JSONObject(reply).getString("Content"));
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            // Each entry reads like "1:2:Back door".
            out.add(a.getJSONObject(i).getInt("DevType") + ":" + a.getJSONObject(i).getInt("DevId") + ":" + a.getJSONObject(i).getString("DevName"));
        }
        return out;
    }

    /**
     * Seeds a sub-device straight on the server so a screen starts with it already present; the
     * names used here are plain text.
     */
    void addOnServer(int type, int id, String name) {
        new ServerApi().callAlarmWebService(20, "{\"UserCelId\":\"" + phone + "\",\"DenSn\":\"TXB" + phone + "\",\"DevType\":" + type
                + ",\"DevId\":" + id + ",\"DevName\":\"" + name + "\"}");
    }

    /**
     * Joins every row's text, each TextView followed by a space and each row ended by '|': a row
     * holding only "Front door" gives "Front door |".
     */
    static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            // A null convertView makes the adapter build a fresh view, not the one on screen.
            texts(a.getView(i, null, list), sb);
            sb.append('|');
        }
        return sb.toString();
    }

    /**
     * Depth-first; TextView subclasses such as Button and EditText are collected too, and other
     * leaf views are skipped.
     */
    private static void texts(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append(' ');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /**
     * Polls up to 100 times, about 5 s in all, for a showing DialogFragment of the activity's
     * support fragment manager that holds a Button whose text contains the string, and clicks the
     * first such Button.
     */
    public static void clickDialogButton(FragmentActivity a, int textId) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle(50);
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                    ArrayList<View> found = new ArrayList<>();
                    ((DialogFragment) f).getDialog().getWindow().getDecorView().findViewsWithText(found, a.getString(textId), View.FIND_VIEWS_WITH_TEXT);
                    for (View v : found) {
                        if (v instanceof Button) {
                            v.performClick();
                            return;
                        }
                    }
                }
            }
        }
        throw new AssertionError("no dialog with " + a.getString(textId));
    }

    @org.junit.After
    public void release() {
        // Destroys every screen this test opened through start(), so none stay alive into the next
        // test.
        for (ActivityController<?> c : started) {
            c.destroy();
        }
        started.clear();
    }

    private final List<ActivityController<?>> started = new ArrayList<>();

    <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c;
    }

    @Test
    public void pairingTakesTheNextFreeSlotOnGatewayAndServer() throws Exception {
        // Slot 1 is taken on the server, so pairing has to pick id 2.
        addOnServer(1, 1, "Front door");
        ActivityController<TxbPdActivity_> c = start(TxbPdActivity_.class,
                TxbPdActivity_.intent(RuntimeEnvironment.getApplication()).cameraInfo(txb).get());
        TxbPdActivity_ pd = c.get();
        idle(500);
        ((EditText) pd.findViewById(R.id.device_name)).setText("Back door");
        pd.findViewById(R.id.step_action).performClick();
        // Waits up to 60 × 100 ms for the screen to finish by itself.
        for (int i = 0; i < 60 && !pd.isFinishing(); i++) {
            idle(100);
        }
        assertTrue(pd.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pd).getResultCode());
        assertEquals(pd.getString(R.string.op_succeed), FamilyScreens.lastToast());
        // Compared as sets, since the server's order is not asserted.
        assertEquals(new HashSet<>(Arrays.asList("1:1:Front door", "1:2:Back door")), new HashSet<>(serverDevices()));
        // The gateway keys its devices by the last ten digits of the phone: "13700003000" gives
        // "3700003000".
        assertTrue(gateway.devices(phone.substring(phone.length() - 10)).contains("1:2"));
    }

    @Test
    public void pairingNeedsAName() throws Exception {
        ActivityController<TxbPdActivity_> c = start(TxbPdActivity_.class,
                TxbPdActivity_.intent(RuntimeEnvironment.getApplication()).cameraInfo(txb).get());
        idle(300);
        // Tapped with the name field left empty.
        c.get().findViewById(R.id.step_action).performClick();
        idle(500);
        assertEquals(c.get().getString(R.string.qf_please_input_text), FamilyScreens.lastToast());
        assertFalse(c.get().isFinishing());
        // The refused pairing sent nothing to the server.
        assertTrue(serverDevices().isEmpty());
    }

    @Test
    public void listDeletesOneThenClearsAll() throws Exception {
        addOnServer(1, 1, "Front door");
        addOnServer(6, 1, "Kitchen smoke");
        ActivityController<TxbListActivity_> c = start(TxbListActivity_.class,
                TxbListActivity_.intent(RuntimeEnvironment.getApplication()).cameraInfo(txb).get());
        TxbListActivity_ list = c.get();
        idle(800);
        ListView lv = list.findViewById(R.id.listview);
        String shown = rows(lv);
        assertTrue(shown, shown.contains("Front door") && shown.contains("Kitchen smoke"));

        // The row order is not assumed: "Front door" is looked for in the first row's text.
        int row = rows(lv).split("\\|")[0].contains("Front door") ? 0 : 1;
        lv.getAdapter().getView(row, null, lv).performClick();
        clickDialogButton(list, R.string.app_ok);
        idle(1500);
        assertEquals(list.getString(R.string.delsuccess), FamilyScreens.lastToast());
        assertEquals(Arrays.asList("6:1:Kitchen smoke"), serverDevices());
        assertFalse(rows(lv).contains("Front door"));

        // A RoboMenuItem with the id is enough to reach the handler without inflating a menu.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.clear_action));
        clickDialogButton(list, R.string.app_ok);
        idle(1500);
        assertTrue(serverDevices().isEmpty());
        assertFalse(rows(lv).contains("Kitchen smoke"));
    }

    @Test
    public void linkBindsTheCameraToTheChosenGateway() throws Exception {
        // The app's camera list holds the camera and the gateway; the link screen is expected to
        // offer one row, the gateway.
        HomecaApplication.instance.setCameraInfoList(new ArrayList<>(Arrays.asList(camera("CAM" + phone, "0"), txb)), CameraInfo.CameraType.PERSONAL);
        ActivityController<TxbLinkListActivity_> c = start(TxbLinkListActivity_.class,
                TxbLinkListActivity_.intent(RuntimeEnvironment.getApplication()).cameraInfo(camera("CAM" + phone, "0")).get());
        TxbLinkListActivity_ link = c.get();
        ListView lv = link.findViewById(R.id.listview);
        assertEquals(1, lv.getAdapter().getCount());
        // Position 0 and id 0, as the list itself would pass for the first row.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        // Waits up to 40 × 100 ms for the screen to close.
        for (int i = 0; i < 40 && !link.isFinishing(); i++) {
            idle(100);
        }
        // The last toast is the failure message, so a refusal shows why.
        assertEquals(FamilyScreens.lastToast(), Activity.RESULT_OK, shadowOf(link).getResultCode());
        // Asks the server for the gateway's bindings, by its Uid, and expects the camera's id in
        // the reply.
        String bind = new ServerApi().callAlarmWebService(18, "{\"UserCelId\":\"" + phone + "\",\"Uid\":\"TXB" + phone + "\"}");
        assertTrue(bind, bind.contains("CAM" + phone));
    }

    @Test
    public void linkToAnotherUsersCameraIsRefused() throws Exception {
        // The camera below is not registered for this account, so the server has to refuse the
        // link.
        HomecaApplication.instance.setCameraInfoList(new ArrayList<>(Arrays.asList(txb)), CameraInfo.CameraType.PERSONAL);
        ActivityController<TxbLinkListActivity_> c = start(TxbLinkListActivity_.class,
                TxbLinkListActivity_.intent(RuntimeEnvironment.getApplication()).cameraInfo(camera("CAMSOMEONEELSE", "0")).get());
        TxbLinkListActivity_ link = c.get();
        ListView lv = link.findViewById(R.id.listview);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        idle(1500);
        // A refused link leaves the screen open.
        assertFalse(link.isFinishing());
        assertEquals("not your device", FamilyScreens.lastToast());
    }
}
