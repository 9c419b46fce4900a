/*
 * Robolectric tests for the device-management screens against TestBackEnd: adding, replacing,
 * unbinding and deleting devices, the settings grid, renaming, firmware update and quitting a
 * subscription. Before each test, owner() creates a fresh account and device id, and login() fills
 * the application's current user directly instead of going through a login screen. Devices are set
 * up and read through the back end's device query. Its text is searched for the owner=, nickname=
 * and belongto= fields to confirm each change. Screens are driven by clicking views found by their
 * text, including inside dialog fragments found by tag. Each outcome is read from the latest toast
 * through toast().
 */
package com.seldeno.homeca.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.services.CrmData;
import com.seldeno.homeca.common.bean.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import homeca.server.TestBackEnd;

/** Managing devices: add, replace, delete, settings, rename, firmware update, subscription. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManageTest {
    /**
     * Supplies the last digit of the number derived in owner(), so two tests in one run get
     * different last digits.
     */
    private static int next;
    private String owner;
    private String id;

    @Before
    public void owner() throws Exception {
        TestBackEnd.start();
        // Up to seven clock digits followed by one counter digit. For example, a clock remainder
        // of 1234567 and next=3 give n=12345673, owner "13912345673" and id "DEV12345673".
        long n = System.nanoTime() % 10000000L * 10 + next++ % 10;
        owner = String.format("139%08d", n % 100000000L);
        id = "DEV" + n;
        // The account is created with the same number as owner and phone, under agent 5000.
        TestBackEnd.test("account?usercelid=" + owner + "&password=abc12345&agentid=5000&phone=" + owner);
        // User type "0", the type used by every test that does not log in again with another type.
        login("5000", "0");
    }

    private void login(String agent, String userType) {
        // Only the in-memory current user is changed and nothing is sent to the back end. The
        // screens then act for the user name, password, agent and user type set here.
        User user = HomecaApplication.instance.getCurrentUser();
        user.setUsername(owner);
        user.setPassword("abc12345");
        user.setAgentid(agent);
        user.setUserType(userType);
        user.setSessionid("session");
    }

    static void idle(int ms) throws InterruptedException {
        // Each round runs the main looper's pending work, then sleeps 50 ms so background threads
        // can progress. ms/50 rounds down, so idle(30) does nothing.
        for (int i = 0; i < ms / 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The latest toast's text (the app's own toast view), waiting up to 5 s for one. */
    static String toast() throws InterruptedException {
        // Up to 100 rounds of idle(50), about 5 s, waiting for any toast.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            idle(50);
        }
        Toast t = ShadowToast.getLatestToast();
        String plain = ShadowToast.getTextOfLatestToast();
        // Cleared after reading, so the next call waits for a new toast instead of returning this
        // one again.
        ShadowToast.reset();
        // A toast with its own view is read from its toast_message TextView. Otherwise the plain
        // toast text is returned.
        return t == null || t.getView() == null ? plain : ((TextView) t.getView().findViewById(R.id.toast_message)).getText().toString();
    }

    static String text(int res, Object... args) {
        // Formats the string resource with the given arguments through the application, the same
        // way the screens build their messages.
        return HomecaApplication.instance.getString(res, args);
    }

    static String device(String camerain) throws Exception {
        // Returns the back end's text for that camera. The tests search it for the owner, nickname
        // and belongto of the record.
        return TestBackEnd.test("device?camerain=" + camerain);
    }

    /** Clicks the view showing this text in the open dialog fragment. */
    static void clickInDialog(FragmentActivity a, String tag, String label) {
        // The dialog is looked up by its fragment tag, so it must already have been shown and the
        // looper idled.
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        // Searches the dialog's own window, because a dialog's views are not in the activity's
        // view tree.
        click(d.getDialog().getWindow().getDecorView(), label);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View root, String label) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the label, ignoring case. Only
        // the first view found in tree order is clicked.
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        assertFalse("no " + label, found.isEmpty());
        found.get(0).performClick();
    }

    private CameraInfo camera(String camerain, String kind, String services) {
        // A local CameraInfo only, nothing is sent to the back end. It always has the PERSONAL
        // type and a serial number of "SN-" plus the id.
        CameraInfo c = new CameraInfo();
        c.setCamerain(camerain);
        c.setCamerasn("SN-" + camerain);
        c.setCamera_type(kind);
        c.setSupportservice(services);
        c.setCameraType(CameraInfo.CameraType.PERSONAL);
        return c;
    }

    private AddDeviceActivity_ addScreen(String uid, String nick) {
        AddDeviceActivity_ a = Robolectric.buildActivity(AddDeviceActivity_.class).setup().get();
        ((EditText) a.findViewById(R.id.textUid)).setText(uid);
        ((EditText) a.findViewById(R.id.editNickName)).setText(nick);
        return a;
    }

    // ---- job 1: add a device (typed, scanned, CRM product) and its refusals

    @Test
    public void addTypedDevice() throws Exception {
        // Registers an unbound device, so the add screen can find it and bind it to the owner.
        TestBackEnd.test("device?camerain=" + id);
        AddDeviceActivity_ a = addScreen(id, "Hall");
        a.findViewById(R.id.btnAdd).performClick();
        assertEquals(text(R.string.bindsuccess), toast());
        // On success the add screen sets RESULT_OK for its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The record shows the owner directly followed by the typed nickname.
        assertTrue(device(id), device(id).contains(owner + " nickname=Hall"));
    }

    @Test
    public void addScannedDevice() throws Exception {
        TestBackEnd.test("device?camerain=" + id);
        AddDeviceActivity_ a = addScreen("", "Gate");
        // The permission is granted first, so the scan button starts CaptureActivity.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        a.findViewById(R.id.btnScan).performClick();
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scan result is "id:4". The part after the colon lands in the textNvr field.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("ddns", id + ":4"));
        assertEquals("4", ((TextView) a.findViewById(R.id.textNvr)).getText().toString());
        a.findViewById(R.id.btnAdd).performClick();
        assertEquals(text(R.string.bindsuccess), toast());
        assertTrue(device(id), device(id).contains(owner + " nickname=Gate"));
    }

    @Test
    public void addRefusals() throws Exception {
        // Empty id gives adddeviceerror, empty nickname gives adddeviceerror1, an empty scan gives
        // err_bar, an unknown id gives queryCameraInfoFailed, and an id that already has an owner
        // gives binded.
        assertEquals(text(R.string.adddeviceerror), show(addScreen("", "Hall")));
        assertEquals(text(R.string.adddeviceerror1), show(addScreen(id, "")));
        assertEquals(text(R.string.err_bar), scanned(addScreen("", "Hall"), ""));
        assertEquals(text(R.string.queryCameraInfoFailed), show(addScreen("NOSUCH" + id, "Hall")));
        // Binds the device to the owner, so the last add attempt meets an already-bound device.
        TestBackEnd.test("device?camerain=" + id + "&owner=" + owner);
        assertEquals(text(R.string.binded), show(addScreen(id, "Hall")));
    }

    private static String show(AddDeviceActivity_ a) throws InterruptedException {
        a.findViewById(R.id.btnAdd).performClick();
        return toast();
    }

    private static String scanned(AddDeviceActivity_ a, String qr) throws InterruptedException {
        // Calls onActivityResult directly with the scan request code, as if the scanner had
        // returned this text.
        a.onActivityResult(AddDeviceActivity.REQUEST_SCAN, Activity.RESULT_OK, new Intent().putExtra("ddns", qr));
        return toast();
    }

    @Test
    public void addWithCrmProduct() throws Exception {
        // Gives the account the product P<id> and user type 1. A second unbound device is
        // registered for the refusal at the end.
        TestBackEnd.test("account?usercelid=" + owner + "&product=P" + id + ":1&usertype=1");
        TestBackEnd.test("device?camerain=" + id);
        TestBackEnd.test("device?camerain=" + id + "B");
        // Logging in as user type 1 shows the product row that the next assertion checks.
        login("5000", "1");
        HomecaApplication.instance.setCameraInfoList(new ArrayList<CameraInfo>(), CameraInfo.CameraType.PERSONAL);
        AddDeviceActivity_ a = addScreen(id, "Shop");
        assertEquals(View.VISIBLE, a.findViewById(R.id.linearLayout4).getVisibility());
        a.findViewById(R.id.btnAdd).performClick();
        // With the product row shown, adding without choosing a product is refused.
        assertEquals(text(R.string.choose_one_at_least), toast());
        a.findViewById(R.id.textBindName).performClick();
        // The picker is built from the intent the add screen started. It is given 3 s to load its
        // list, which holds the account's one product.
        AddDeviceActivity1 picker = Robolectric.buildActivity(AddDeviceActivity1.class, shadowOf(a).getNextStartedActivityForResult().intent)
                .setup().get();
        idle(3000);
        ListView list = picker.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        // The picker's result is passed back by hand, because Robolectric does not deliver it
        // between the two activities.
        a.onActivityResult(AddDeviceActivity.REQUEST_CRM, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        a.findViewById(R.id.btnAdd).performClick();
        assertEquals(text(R.string.bindsuccess), toast());
        assertTrue(device(id), device(id).contains("belongto=P" + id));
        // the product's one terminal is taken: a second device is refused
        AddDeviceActivity_ b = addScreen(id + "B", "Back");
        // Sets the chosen product directly instead of going through the picker again.
        b.crmProductId = "P" + id;
        // The product's only terminal is already bound, so the message names the product's owner
        // through bindname5000.
        assertEquals(text(R.string.bindusedforamt, text(R.string.bindname5000)), show(b));
    }

    // ---- job 2: replace a device

    @Test
    public void replaceDevice() throws Exception {
        // The old device is bound under the nickname Old and the new one starts unbound.
        TestBackEnd.test("device?camerain=" + id + "&owner=" + owner + "&nickname=Old");
        TestBackEnd.test("device?camerain=" + id + "N");
        // The screen receives the device to replace in the CAMERAION extra.
        Intent i = new Intent(HomecaApplication.instance, ChangeDeviceActivity.class).putExtra("CAMERAION", camera(id, "", ""));
        ChangeDeviceActivity a = Robolectric.buildActivity(ChangeDeviceActivity.class, i).setup().get();
        ((EditText) a.findViewById(R.id.camerain)).setText(id + "N");
        ((TextView) a.findViewById(R.id.nvrcnt)).setText("40");
        a.findViewById(R.id.btadd).performClick();
        // A channel count of 40 is refused with adddeviceerror2, while 8 is accepted below.
        assertEquals(text(R.string.adddeviceerror2), toast());
        ((TextView) a.findViewById(R.id.nvrcnt)).setText("8");
        a.findViewById(R.id.btadd).performClick();
        assertEquals(text(R.string.bindsuccess), toast());
        // The new device now has the owner and an empty nickname, and the old one has no owner.
        assertTrue(device(id + "N"), device(id + "N").contains(owner + " nickname="));
        assertTrue(device(id), device(id).contains("owner=null"));
    }

    // ---- job 3: delete a device with an SMS code

    @Test
    public void unbindWithCode() throws Exception {
        TestBackEnd.test("device?camerain=" + id + "&owner=" + owner);
        // The generated intent builder puts the device id into the extra the screen reads.
        Intent i = UnBindActivity_.intent(HomecaApplication.instance).camerain(id).get();
        UnBindActivity_ a = Robolectric.buildActivity(UnBindActivity_.class, i).setup().get();
        idle(200);
        ListView list = a.findViewById(R.id.listview);
        List<EditText> fields = editTexts(list);
        // The list's fields come in layout order: the owner's number first, then the code.
        assertEquals(owner, fields.get(0).getText().toString());
        click(list, text(R.string.reggetcode));
        assertEquals(text(R.string.getResetCodeTaskSuccess), toast());
        // Reads the code the back end issued for this owner.
        String code = TestBackEnd.test("code?usercelid=" + owner + "&type=7");
        fields.get(1).requestFocus();
        // A wrong code gives op_failed and the device keeps its owner.
        fields.get(1).setText(code + "9");
        click(list, text(R.string.done_action));
        assertEquals(text(R.string.op_failed), toast());
        // Gathered again, so the second attempt types into the EditTexts the list holds now.
        fields = editTexts(list);
        fields.get(1).requestFocus();
        fields.get(1).setText(code);
        click(list, text(R.string.done_action));
        assertEquals(text(R.string.op_succeed), toast());
        // On success the screen sets RESULT_OK, and the device has no owner.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(device(id), device(id).contains("owner=null"));
    }

    static List<EditText> editTexts(View v) {
        // Depth-first over the children in order, so the result follows layout order. A view that
        // is neither an EditText nor a group adds nothing.
        List<EditText> out = new ArrayList<>();
        if (v instanceof EditText) {
            out.add((EditText) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(editTexts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    // ---- job 4: delete cameras over a product's quota

    @Test
    public void deleteOverQuota() throws Exception {
        // The device is bound and belongs to the product Q<id>.
        TestBackEnd.test("device?camerain=" + id + "&owner=" + owner + "&belongto=Q" + id);
        CameraInfo c = camera(id, "", "");
        c.setCamerabelongto("Q" + id);
        // Of the two cameras in the list, only the first carries the product Q<id>.
        HomecaApplication.instance.setCameraInfoList(new ArrayList<>(Arrays.asList(c, camera(id + "X", "", ""))), CameraInfo.CameraType.PERSONAL);
        CrmData crm = new CrmData();
        crm.setCrmProductID("Q" + id);
        Intent i = new Intent(HomecaApplication.instance, DelCameraActivity.class).putExtra("crmData", crm);
        DelCameraActivity a = Robolectric.buildActivity(DelCameraActivity.class, i).setup().get();
        ListView list = a.findViewById(R.id.listview);
        // Only cameras of the screen's product are listed, so the second camera is left out.
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Picking a camera opens a confirmation dialog tagged simple_dialog, and confirming it
        // deletes the device.
        clickInDialog(a, "simple_dialog", text(R.string.done_action));
        assertEquals(text(R.string.delCamOK), toast());
        assertTrue(device(id), device(id).contains("owner=null"));
    }

    @Test
    public void deleteAfterRotationDeletesThePickedCamera() throws Exception {
        List<CameraInfo> cams = new ArrayList<>();
        for (String c : new String[] {id, id + "B"}) {
            // Both cameras are registered on the back end under the owner and the product Q<id>.
            TestBackEnd.test("device?camerain=" + c + "&owner=" + owner + "&belongto=Q" + id);
            cams.add(camera(c, "", ""));
            cams.get(cams.size() - 1).setCamerabelongto("Q" + id);
        }
        HomecaApplication.instance.setCameraInfoList(cams, CameraInfo.CameraType.PERSONAL);
        CrmData crm = new CrmData();
        crm.setCrmProductID("Q" + id);
        Intent i = new Intent(HomecaApplication.instance, DelCameraActivity.class).putExtra("crmData", crm);
        org.robolectric.android.controller.ActivityController<DelCameraActivity> ctl = Robolectric.buildActivity(DelCameraActivity.class, i).setup();
        // Picks the second camera before the screen is recreated.
        shadowOf((ListView) ctl.get().findViewById(R.id.listview)).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Recreates the activity as a rotation would. The confirmation dialog must still delete
        // the camera picked before the recreation.
        ctl.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        clickInDialog(ctl.get(), "simple_dialog", text(R.string.done_action));
        assertEquals(text(R.string.delCamOK), toast());
        assertTrue(device(id + "B"), device(id + "B").contains("owner=null"));
        // Only the picked camera is unbound, and the first keeps its owner.
        assertFalse(device(id), device(id).contains("owner=null"));
    }

    // ---- job 5, 6: device settings grid and rename

    private DeviceSettingActivity settings(CameraInfo c) {
        // The screen reads the device from the CAMERAION extra, so each kind of camera gets its
        // own grid.
        Intent i = new Intent(HomecaApplication.instance, DeviceSettingActivity.class).putExtra("CAMERAION", c);
        return Robolectric.buildActivity(DeviceSettingActivity.class, i).setup().get();
    }

    /** The grid's items: their titles, and a click on one of them. */
    static List<String> items(DeviceSettingActivity a) {
        // Every grid cell is inflated fresh through the adapter with no parent. The titles come
        // out in the adapter's order.
        ListAdapter ad = ((android.widget.GridView) a.findViewById(R.id.gridview)).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < ad.getCount(); i++) {
            out.add(((TextView) ad.getView(i, null, null).findViewById(R.id.mItemNameTv)).getText().toString());
        }
        return out;
    }

    static void open(DeviceSettingActivity a, int title) {
        ListAdapter ad = ((android.widget.GridView) a.findViewById(R.id.gridview)).getAdapter();
        // Looks the cell up by its title and fails with the full title list if the title is
        // missing.
        int i = items(a).indexOf(text(title));
        assertTrue(text(title) + " in " + items(a), i >= 0);
        // Clicks the fresh cell view itself, so only a listener set on the cell reacts, not the
        // GridView's item listener.
        ad.getView(i, null, null).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsGridPerKind() throws Exception {
        DeviceSettingActivity general = settings(camera(id, "", "update"));
        // A personal camera whose services include update offers rename, delete and firmware
        // update. Quitting a subscription is missing here because this user is under agent 5000.
        assertTrue(items(general).toString(), items(general).containsAll(Arrays.asList(text(R.string.setnick), text(R.string.delete), text(R.string.hardupdate))));
        assertFalse(items(general).contains(text(R.string.quitSubscription)));
        open(general, R.string.delete);
        Intent unbind = shadowOf(general).getNextStartedActivity();
        assertEquals(UnBindActivity_.class.getName(), unbind.getComponent().getClassName());
        assertEquals(id, unbind.getStringExtra("camerain"));
        CameraInfo shared = camera(id, "", "update");
        shared.setCameraType(CameraInfo.CameraType.PERSONALSHARE);
        // A shared personal camera shows only the photo item.
        assertEquals(Arrays.asList(text(R.string.photo)), items(settings(shared)));
        DeviceSettingActivity dkb = settings(camera(id, "dkb", ""));
        // The dkb, qdb and txb camera types each add their own item.
        assertTrue(items(dkb).toString(), items(dkb).contains(text(R.string.dkb_kltj)));
        DeviceSettingActivity qdb = settings(camera(id, "qdb", ""));
        assertTrue(items(qdb).toString(), items(qdb).contains(text(R.string.qdb_tsls)));
        DeviceSettingActivity txb = settings(camera(id, "txb", ""));
        assertTrue(items(txb).toString(), items(txb).contains(text(R.string.txb_pd)));
        CameraInfo sharedMicroClass = camera(id, "microclass", "");
        sharedMicroClass.setCameraType(CameraInfo.CameraType.PERSONALSHARE);
        // A shared microclass camera adds the share settings item.
        assertTrue(items(settings(sharedMicroClass)).contains(text(R.string.shareSet)));
        CameraInfo locked = camera(id, "", "");
        locked.setOnline(true);
        locked.setActivedate(new java.util.Date(0));
        // Online, with an active window from the epoch to the latest possible date, and an access
        // code set.
        locked.setDeactivedate(new java.util.Date(Long.MAX_VALUE));
        locked.setSaccessCode("1234");
        DeviceSettingActivity messages = settings(locked);
        // Opening messages on this camera asks for the access code in an EditDialog. The matching
        // code opens the alarm list.
        open(messages, R.string.message);
        DialogFragment d = (DialogFragment) messages.getSupportFragmentManager().findFragmentByTag("EditDialog");
        ((EditText) editTexts(d.getDialog().getWindow().getDecorView()).get(0)).setText("1234");
        ((android.app.AlertDialog) d.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AlarmListActivity_.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void renameDevice() throws Exception {
        TestBackEnd.test("device?camerain=" + id + "&owner=" + owner + "&nickname=Old");
        DeviceSettingActivity a = settings(camera(id, "", ""));
        // Each pair is an input and its expected toast. An empty name gives adddeviceerror1, the
        // 15-letter name gives adddeviceerror3, a name with a colon gives adddeviceerror4, and
        // Porch has no toast to check (null).
        for (String[] bad : new String[][] { { "", text(R.string.adddeviceerror1) }, { "abcdefghijklmno", text(R.string.adddeviceerror3) },
                { "a:b", text(R.string.adddeviceerror4) }, { "Porch", null } }) {
            // The dialog is opened again for each input, because each confirmation closes it.
            open(a, R.string.setnick);
            DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("EditDialog");
            ((EditText) editTexts(d.getDialog().getWindow().getDecorView()).get(0)).setText(bad[0]);
            ((android.app.AlertDialog) d.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            if (bad[1] != null) {
                assertEquals(bad[1], toast());
            }
        }
        assertEquals("Porch", ((TextView) a.findViewById(R.id.mDeviceName)).getText().toString());
        // The rename reaches the back end asynchronously, so the loop waits up to about 5 s for
        // the new nickname.
        for (int i = 0; i < 100 && !device(id).contains("nickname=Porch"); i++) {
            idle(50);
        }
        assertTrue(device(id), device(id).contains("nickname=Porch"));
    }

    // ---- job 7: firmware update

    private UpdateActivity_ update(String version, String offered) throws Exception {
        // Binds the device, then sets up the update server with the device's current version, the
        // offered version and a progress step of 1 ms.
        TestBackEnd.test("device?camerain=" + id + "&owner=" + owner);
        firmware("version?Uid=" + id + "&Version=" + version + "&UpdateVersion=" + offered + "&StepMillis=1");
        // The camera is passed as id:4, the same id:channel form a scan returns.
        Intent i = UpdateActivity_.intent(HomecaApplication.instance).cameraInfo(camera(id + ":4", "", "update")).get();
        UpdateActivity_ a = Robolectric.buildActivity(UpdateActivity_.class, i).setup().get();
        // Gives the screen 1.5 s to ask the update server about versions.
        idle(1500);
        return a;
    }

    private static String firmware(String q) throws Exception {
        // The update server's base URL comes from the homeca.update.url system property. The whole
        // body is returned as UTF-8 text.
        java.net.URL u = new java.net.URL(System.getProperty("homeca.update.url") + q);
        try (java.io.InputStream in = u.openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    private static String shown(Activity a) {
        // Title and subtitle joined with " / ", so one assertion checks both.
        return ((TextView) a.findViewById(R.id.title)).getText() + " / " + ((TextView) a.findViewById(R.id.subTitle)).getText();
    }

    @Test
    public void firmwareUpToDate() throws Exception {
        // An empty offered version means the camera is up to date, and the button just closes the
        // screen.
        UpdateActivity_ a = update("1.0", "");
        assertEquals(text(R.string.cam_already_latest) + " / " + text(R.string.cam_version, "1.0"), shown(a));
        a.findViewById(R.id.btn).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void firmwareUpdate() throws Exception {
        UpdateActivity_ a = update("1.0", "2.0");
        assertEquals(text(R.string.cam_version, "1.0") + " / " + text(R.string.cam_update_version, "2.0"), shown(a));
        a.findViewById(R.id.btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The button asks for confirmation first, and the update starts only after done_action is
        // clicked.
        clickInDialog(a, "simple_dialog", text(R.string.done_action));
        idle(1500);
        assertEquals(text(R.string.cam_updating) + " / " + text(R.string.cam_updating_des), shown(a));
        // Polls up to 300 rounds of 50 ms, about 15 s, for the updated title.
        for (int i = 0; i < 300 && !shown(a).startsWith(text(R.string.cam_updated)); i++) {
            idle(50);
        }
        assertEquals(text(R.string.cam_updated) + " / " + text(R.string.cam_version, "2.0"), shown(a));
        // The update server now reports the new version for the device.
        assertTrue(firmware("getdevicesoft?Uid=" + id), firmware("getdevicesoft?Uid=" + id).contains("\"Version\":\"2.0\""));
    }

    // ---- job 8: quit a subscription (agent 1571)

    @Test
    public void quitSubscription() throws Exception {
        // The account is moved to agent 1571 as user type 1, and the device belongs to the order
        // ORDER<id>.
        TestBackEnd.test("account?usercelid=" + owner + "&agentid=1571&usertype=1");
        TestBackEnd.test("device?camerain=" + id + "&owner=" + owner + "&belongto=ORDER" + id);
        login("1571", "1");
        DeviceSettingActivity a = settings(camera(id, "", ""));
        // Only this agent's user sees the quit-subscription item. Clicking it sends the request
        // straight away, with no dialog.
        open(a, R.string.quitSubscription);
        // The subscription is cleared asynchronously, so the loop waits up to about 5 s for
        // belongto=null.
        for (int i = 0; i < 100 && !device(id).contains("belongto=null"); i++) {
            idle(50);
        }
        assertTrue(device(id), device(id).contains("belongto=null"));
    }
}
