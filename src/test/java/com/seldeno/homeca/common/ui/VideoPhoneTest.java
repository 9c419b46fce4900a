/*
 * Exercises the video-phone screens (list, add, bill list, dial pad, manager, modify) under
 * Robolectric against the test back end, using helpers imported from FamilyScreens. Each test
 * creates an account with account(), a main one holding a bill, and binds devices straight through
 * the agent web service so screens start from known data. Screens open as in the app: opened()
 * takes the next intent an activity started and builds that activity from it. Results come back by
 * calling onActivityResult by hand with request codes 1, 2 and 3.
 */
package com.seldeno.homeca.common.ui;

import static com.seldeno.homeca.common.ui.FamilyScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixtevan.sjkd.lsb.HomecaApplication_;
import com.ixtevan.sjkd.lsb.R;
import com.seldeno.homeca.common.services.IAgentWebService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import homeca.server.TestBackEnd;

@RunWith(RobolectricTestRunner.class)
public class VideoPhoneTest {

    @Test
    public void listShowsTheAccountsBoundVideoPhones() throws Exception {
        String account = account(true);
        // Binds device "NEMO1" as "Living room" under the account's bill before the list opens.
        agent().fishBind(account, "B" + account, "NEMO1", "Living room");
        XiaoyuListActivity_ a = list();
        ListView list = a.findViewById(R.id.listview);
        until(() -> rows(list) == 1);
        // Header views come before the rows, so the first device sits at the header count.
        assertEquals("Living room", label(list, list.getHeaderViewsCount()));
    }

    @Test
    public void addBindsTheScannedDeviceUnderAChosenBill() throws Exception {
        String account = account(true);
        XiaoyuListActivity_ list = list();
        shadowOf(list).clickMenuItem(R.id.add_action);
        // getNextStartedActivity consumes the scanner intent, so scan() finds only the add screen
        // next.
        assertEquals(CaptureActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        XiaoyuAddActivity_ add = scan(list, account);
        // The id shown is the posted serial without its "_a1" suffix: "6" + account.
        assertEquals("6" + account, text(add, R.id.textDeviceId));
        add.findViewById(R.id.layoutBillno).performClick();
        XiaoyuBillListActivity_ bills = opened(add, XiaoyuBillListActivity_.class);
        ListView billRows = bills.findViewById(R.id.listview);
        until(() -> rows(billRows) == 1);
        assertEquals("B" + account, label(billRows, 0));
        // No row view is needed; position 0 is the only bill.
        billRows.performItemClick(null, 0, 0);
        assertTrue(bills.isFinishing());
        // The bill list's result is handed back by hand under request code 1.
        add.onActivityResult(1, shadowOf(bills).getResultCode(), shadowOf(bills).getResultIntent());
        assertEquals("B" + account, text(add, R.id.textBillno));
        ((EditText) add.findViewById(R.id.editDeviceName)).setText("Hall");
        add.findViewById(R.id.btnAdd).performClick();
        until(add::isFinishing);
        // Request code 2 makes the list reload, and the new device "Hall" appears.
        list.onActivityResult(2, shadowOf(add).getResultCode(), null);
        until(() -> rows(list.deviceList) == 1);
        assertEquals("Hall", label(list.deviceList, list.deviceList.getHeaderViewsCount()));
    }

    @Test
    public void addRefusesMissingFieldsAndABillNotTheAccounts() throws Exception {
        String account = account(true);
        XiaoyuAddActivity_ add = scan(list(), account);
        // Nothing chosen yet: the bill is checked first.
        add.findViewById(R.id.btnAdd).performClick();
        assertEquals(add.getString(R.string.xiaoyu_err_billno), lastToast());
        // "B999" is not this account's bill, so the server refuses it once the name is filled in.
        add.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("data", "B999"));
        add.findViewById(R.id.btnAdd).performClick();
        assertEquals(add.getString(R.string.xiaoyu_err_name), lastToast());
        ((EditText) add.findViewById(R.id.editDeviceName)).setText("Hall");
        add.findViewById(R.id.btnAdd).performClick();
        until(() -> add.getString(R.string.op_failed).equals(lastToast()));
        assertFalse(add.isFinishing());
    }

    @Test
    public void scanOfAMalformedOrUnknownCodeOpensNoAddScreen() throws Exception {
        account(true);
        XiaoyuListActivity_ list = list();
        // A code without the expected form is refused at once, with no wait; a well-formed but
        // unknown one fails only after the server answers.
        list.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("ddns", "not a code"));
        assertEquals(list.getString(R.string.xiaoyu_scan), lastToast());
        list.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("ddns", "QR-unknown"));
        until(() -> list.getString(R.string.op_failed).equals(lastToast()));
        // Neither refusal opened the add screen.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void aSubAccountGetsNoRoomAndNoAddAction() throws Exception {
        account(false);
        XiaoyuListActivity_ list = list();
        // A sub account gets one header and a hidden add action.
        assertEquals(1, list.deviceList.getHeaderViewsCount());
        assertFalse(list.addMenuItem.isVisible());
    }

    @Test
    public void dialPadTypesEditsAndCalls() throws Exception {
        account(true);
        XiaoyuListActivity_ list = list();
        list.headerView.performClick();
        XiaoyuDialActivity_ dial = opened(list, XiaoyuDialActivity_.class);
        dial.findViewById(R.id.dialCall).performClick();
        assertEquals(dial.getString(R.string.xiaoyu_dial_input), lastToast());
        // Keys 1, 2, 3, delete and # are pressed; delete removes the 3, leaving "12#".
        for (int id : new int[] { R.id.dialNum1, R.id.dialNum2, R.id.dialNum3, R.id.dialDel, R.id.dialj }) {
            dial.findViewById(id).performClick();
        }
        until(() -> true);
        assertEquals("12#", text(dial, R.id.editNum));
        // Hiding the pad shows the button that brings it back.
        dial.findViewById(R.id.dialHide).performClick();
        assertEquals(View.GONE, dial.findViewById(R.id.dialPan).getVisibility());
        assertEquals(View.VISIBLE, dial.findViewById(R.id.dialShow).getVisibility());
        dial.findViewById(R.id.dialCall).performClick();
        // A call in progress shows the progress dialog.
        assertNotNull(dial.progressDialog);
    }

    @Test
    public void managerShowsTheDeviceAndOpensItsSettings() throws Exception {
        XiaoyuManagerActivity_ manager = manager(account(true));
        assertEquals("Hall", text(manager, R.id.textDeviceName));
        ((android.widget.CompoundButton) manager.findViewById(R.id.switchView)).setChecked(true);
        // Turning the switch on is expected not to stick.
        assertFalse(((android.widget.CompoundButton) manager.findViewById(R.id.switchView)).isChecked());
        manager.findViewById(R.id.btnManager).performClick();
        XiaoyuModifyActivity_ modify = opened(manager, XiaoyuModifyActivity_.class);
        assertEquals("Hall", text(modify, R.id.textDeviceName));
        // The id is the one bound in manager(), "6100".
        assertEquals("6100", text(modify, R.id.textDeviceId));
    }

    @Test
    public void deleteUnbindsAfterConfirmationAndClosesTheManager() throws Exception {
        String account = account(true);
        XiaoyuManagerActivity_ manager = manager(account);
        manager.findViewById(R.id.btnManager).performClick();
        XiaoyuModifyActivity_ modify = opened(manager, XiaoyuModifyActivity_.class);
        confirmDelete(modify);
        until(modify::isFinishing);
        // The delete reached the server: the account has no devices left.
        assertTrue(((List<?>) agent().fishFetchDevList(account).getReturnData()).isEmpty());
        // Request code 3 carries the modify result back, and the manager closes with RESULT_OK.
        manager.onActivityResult(3, shadowOf(modify).getResultCode(), null);
        assertTrue(manager.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
    }

    @Test
    public void deleteOfADeviceNoLongerBoundIsRefused() throws Exception {
        String account = account(true);
        XiaoyuManagerActivity_ manager = manager(account);
        manager.findViewById(R.id.btnManager).performClick();
        XiaoyuModifyActivity_ modify = opened(manager, XiaoyuModifyActivity_.class);
        // Unbinds behind the screen's back, so the confirmed delete is refused.
        agent().fishUnBind(account, "6100");
        confirmDelete(modify);
        until(() -> modify.getString(R.string.op_failed).equals(lastToast()));
        assertFalse(modify.isFinishing());
    }

    /** A signed-in agent-5000 account; a main one holds a bill (and so a meeting room). */
    private static String account(boolean main) throws Exception {
        String account = signIn();
        // A main account gets "&product=B{account}:2", which gives it a bill named "B" + account;
        // a sub account gets none.
        TestBackEnd.test("account?usercelid=" + account + "&password=abc12345&agentid=5000" + (main ? "&product=B" + account + ":2" : ""));
        // The app's current user must carry the same agent id as the server account.
        HomecaApplication_.getInstance().getCurrentUser().setAgentid("5000");
        return account;
    }

    private static IAgentWebService agent() {
        return HomecaApplication_.getInstance().getAgentFactory().getAgentWebService();
    }

    private static XiaoyuListActivity_ list() throws Exception {
        XiaoyuListActivity_ a = Robolectric.buildActivity(XiaoyuListActivity_.class).setup().get();
        // The adapter is set once the first load has finished.
        until(() -> a.deviceList.getAdapter() != null);
        return a;
    }

    /** The scanner's answer for a device code the cloud knows (its serial "6{account}_a1"): the add screen opens. */
    private static XiaoyuAddActivity_ scan(XiaoyuListActivity_ list, String account) throws Exception {
        // Registers the code "QR" + account with the serial "6" + account + "_a1", so the scan is
        // one the cloud knows.
        post("/xiaoyu/device", "{\"Bar\":\"QR" + account + "\",\"Sn\":\"6" + account + "_a1\"}");
        list.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("ddns", "QR" + account));
        // Waits until the add screen has been started.
        until(() -> shadowOf(list).peekNextStartedActivity() != null);
        return opened(list, XiaoyuAddActivity_.class);
    }

    /** The manager screen of a bound device "Hall" (6100), opened from its list row. */
    private static XiaoyuManagerActivity_ manager(String account) throws Exception {
        agent().fishBind(account, "B" + account, "6100", "Hall");
        XiaoyuListActivity_ list = list();
        until(() -> rows(list.deviceList) == 1);
        // The first device sits just after the header views.
        list.deviceList.performItemClick(null, list.deviceList.getHeaderViewsCount(), 0);
        return opened(list, XiaoyuManagerActivity_.class);
    }

    private static void confirmDelete(XiaoyuModifyActivity_ modify) throws Exception {
        modify.findViewById(R.id.btnDel).performClick();
        until(() -> true);
        // The delete button's confirmation is a DialogFragment tagged "simple_dialog".
        DialogFragment d = (DialogFragment) modify.getSupportFragmentManager().findFragmentByTag("simple_dialog");
        button((ViewGroup) d.getDialog().getWindow().getDecorView(), modify.getString(R.string.done_action)).performClick();
    }

    /**
     * Depth-first search for a Button whose text equals the string exactly; returns null when none
     * does.
     */
    private static Button button(ViewGroup root, String text) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
                return (Button) v;
            }
            Button b = v instanceof ViewGroup ? button((ViewGroup) v, text) : null;
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    private static <T extends Activity> T opened(Activity from, Class<T> cls) {
        // Consumes the next started intent, so each call sees the following one.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String label(ListView list, int position) {
        // Reads the row's R.id.label from a freshly built row view.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.label)).getText().toString();
    }
}
