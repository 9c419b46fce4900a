/*
 * Drives the camera-sharing screens under Robolectric against a test back end that is started
 * before each test, and reads the back end's device record after UI steps. Each test gets a fresh
 * owner, friend and camera named from a nanosecond-derived suffix, and the application's current
 * user is set to the owner so the screens act as that account. The static helpers start an
 * activity and then poll the main looper: until(), dialog() and nextStarted() each try 200 times
 * with 50 ms sleeps, about ten seconds, before failing. row(), find() and button() locate views by
 * title text or by type.
 */
package com.seldeno.homeca.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.bean.WeixinShareModel;
import com.seldeno.homeca.common.util.CodecUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.function.BooleanSupplier;

import homeca.server.TestBackEnd;
import unnamed.StringUtil;
import unnamed.WeixinShareService;

/** Sharing a camera: the share switch and password, share accounts, WeChat shares, share links. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private String owner;
    private String friend;
    private String camerain;
    /**
     * Carries only the camera id and serial; tests pass it to screens as an extra, and one test
     * changes its id before starting a screen.
     */
    private CameraInfo camera;

    @Before
    public void ownerWithCamera() throws Exception {
        TestBackEnd.start();
        // The suffix keeps each test's account and camera names different from those of other
        // tests; the modulo keeps it to at most nine digits, so 1234567890123 becomes 567890123.
        long n = System.nanoTime() % 1000000000L;
        owner = "owner" + n + "@share.test";
        friend = "friend" + n + "@share.test";
        camerain = "SHARE" + n;
        // Asks the back end's test endpoint for both accounts with the same password and for a
        // camera with the owner as its owner.
        TestBackEnd.test("account?usercelid=" + owner + "&password=abc12345");
        TestBackEnd.test("account?usercelid=" + friend + "&password=abc12345");
        TestBackEnd.test("device?camerain=" + camerain + "&owner=" + owner + "&serverurl=127.0.0.1:9");
        // The shared current-user object is changed in place to the owner's credentials, so any
        // screen that reads it acts as the owner.
        User user = HomecaApplication.instance.getCurrentUser();
        user.setUsername(owner);
        user.setPassword("abc12345");
        user.setAgentid("5000");
        user.setSessionid("session");
        camera = new CameraInfo();
        camera.setCamerain(camerain);
        camera.setCamerasn("SN" + n);
    }

    // ---- job 1, 2: share switch and share password

    @Test
    public void shareSwitchTurnsSharingOnAndOff() throws Exception {
        ShareSetActivity_ set = start(ShareSetActivity_.class, new Intent().putExtra("cameraInfo", camera));
        // Waiting for allowShare to read false ensures the initial load has finished before the
        // switch is toggled.
        until(() -> Boolean.FALSE.equals(set.allowShare.getValue()));
        switchOf(set).setChecked(true);
        // Turning sharing on must both reach the device record and reveal the share-password row;
        // turning it off must hide that row again.
        until(() -> device().contains("shareon=true") && row(set, R.string.setsharepw) != null);
        switchOf(set).setChecked(false);
        until(() -> device().contains("shareon=false"));
        until(() -> row(set, R.string.setsharepw) == null);
    }

    @Test
    public void switchOfAnUnknownCameraReadsOnAndAFailedWriteFlipsItBack() throws Exception {
        // The prefixed id names a camera the back end does not know. The screen then reads sharing
        // as on, and turning it off fails with the op_failed toast while allowShare stays true.
        camera.setCamerain("NOSUCH" + camerain);
        ShareSetActivity_ set = start(ShareSetActivity_.class, new Intent().putExtra("cameraInfo", camera));
        until(() -> Boolean.TRUE.equals(set.allowShare.getValue()) && row(set, R.string.setsharepw) != null);
        switchOf(set).setChecked(false);
        until(() -> set.getString(R.string.op_failed).equals(toast()));
        assertEquals(Boolean.TRUE, set.allowShare.getValue());
    }

    @Test
    public void sharePasswordIsSetAndOneOverTwentyCharactersRefused() throws Exception {
        ShareSetActivity_ set = start(ShareSetActivity_.class, new Intent().putExtra("cameraInfo", camera));
        until(() -> Boolean.FALSE.equals(set.allowShare.getValue()));
        switchOf(set).setChecked(true);
        until(() -> row(set, R.string.setsharepw) != null);
        row(set, R.string.setsharepw).performClick();
        // Passing null accepts any showing dialog.
        DialogFragment dialog = dialog(set, null);
        ((EditText) dialog.getDialog().findViewById(R.id.editSharePwd)).setText("123456789012345678901");
        // Twenty-one characters is one over the limit, so it is refused with the watchpwdlength
        // toast and the dialog stays open; the same field is then reused for a valid six-character
        // password.
        button(dialog, set.getString(R.string.done_action)).performClick();
        assertEquals(set.getString(R.string.watchpwdlength), toast());
        ((EditText) dialog.getDialog().findViewById(R.id.editSharePwd)).setText("pw2024");
        button(dialog, set.getString(R.string.done_action)).performClick();
        until(() -> set.getString(R.string.modifysucc).equals(toast()));
        // A successful save also writes the new password into the screen's own cameraInfo as its
        // access code.
        assertEquals("pw2024", set.cameraInfo.getAccess_code());
    }

    // ---- job 3: share accounts

    @Test
    public void shareAccountIsAddedAndRemovedBySwiping() throws Exception {
        // This screen takes the camera under the CAMERAION extra, not under cameraInfo.
        ShareListActivity_ list = start(ShareListActivity_.class, new Intent().putExtra("CAMERAION", camera));
        // progressDialog going back to null marks the end of the initial list load.
        until(() -> list.progressDialog == null);
        addAccount(list, friend);
        until(() -> device().contains("sharedWith=[" + friend + "]") && rows(list) == 1);
        View row = ((ListView) list.findViewById(R.id.listview)).getChildAt(0);
        assertEquals(friend, ((TextView) row.findViewById(R.id.title)).getText().toString());
        // The trash icon asks for confirmation, and pressing done in that dialog removes the
        // account from both the list and the device record.
        row.findViewById(R.id.trash).performClick();
        button(dialog(list, null), list.getString(R.string.done_action)).performClick();
        until(() -> device().contains("sharedWith=[]") && rows(list) == 0);
    }

    @Test
    public void emptyOwnDuplicateAndUnknownAccountsAreRefused() throws Exception {
        ShareListActivity_ list = start(ShareListActivity_.class, new Intent().putExtra("CAMERAION", camera));
        until(() -> list.progressDialog == null);
        // Each refusal has its own toast. The empty account, the owner's own account and an
        // account already in the list are checked right after the looper idles. The unknown
        // account is checked only once the back end answers, and afterwards sharedWith still holds
        // only the friend.
        addAccount(list, "");
        assertEquals(list.getString(R.string.accountnull), toast());
        addAccount(list, owner);
        assertEquals(list.getString(R.string.besharenumerror), toast());
        addAccount(list, friend);
        until(() -> rows(list) == 1);
        addAccount(list, friend);
        assertEquals(list.getString(R.string.beaccountsharenotadd), toast());
        addAccount(list, "nobody" + friend);
        until(() -> list.getString(R.string.modifyfail).equals(toast()));
        assertTrue(device().contains("sharedWith=[" + friend + "]"));
    }

    @Test
    public void accountAddedWhenTheListCouldNotLoadIsShared() throws Exception {
        // The active network is removed before the screen starts, so the initial list load cannot
        // reach the back end. It is restored before adding, and the add must still share the
        // account and show one row.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ShareListActivity_ list = start(ShareListActivity_.class, new Intent().putExtra("CAMERAION", camera));
        until(() -> list.progressDialog == null);
        shadowOf(cm).setActiveNetworkInfo(online);
        addAccount(list, friend);
        until(() -> device().contains("sharedWith=[" + friend + "]") && rows(list) == 1);
    }

    // ---- job 4: WeChat share of live view

    @Test
    public void weixinShareIsCreatedModifiedAndCancelled() throws Exception {
        // A null end time is passed. The first save creates the share, a second screen shows the
        // saved name, and saving from it renames the share.
        WeixinShareEditActivity_ edit = startWeixin(null);
        entry(edit, R.string.share_name).setText("Front door");
        // The done action is a button inside the form row titled done_action, not a menu item.
        find(row(edit, R.string.done_action), Button.class).performClick();
        until(() -> "Front door".equals(openShareName()));

        WeixinShareEditActivity_ again = startWeixin(null);
        assertEquals("Front door", entry(again, R.string.share_name).getText().toString());
        entry(again, R.string.share_name).setText("Back door");
        find(row(again, R.string.done_action), Button.class).performClick();
        until(() -> "Back door".equals(openShareName()));

        // Cancelling is a menu action: it finishes the screen with the op_succeed toast, and
        // afterwards the back end has no open share.
        shadowOf(again).clickMenuItem(R.id.cancel_action);
        until(() -> again.isFinishing());
        assertEquals(again.getString(R.string.op_succeed), toast());
        assertNull(openShareName());
    }

    @Test
    public void weixinShareEndingMoreThanOneDayAheadIsRefused() throws Exception {
        // An end two days ahead (2 × 24 × 3600 × 1000 ms) is refused with a toast mentioning one
        // day; the screen stays open and nothing is stored.
        WeixinShareEditActivity_ edit = startWeixin(new Date(System.currentTimeMillis() + 2 * 24 * 3600 * 1000L));
        entry(edit, R.string.share_name).setText("Garden");
        find(row(edit, R.string.done_action), Button.class).performClick();
        until(() -> toast() != null && toast().contains("one day"));
        assertFalse(edit.isFinishing());
        assertNull(openShareName());
    }

    // ---- job 5: share links

    @Test
    public void freshShareLinkOpensTheLiveViewAndAnOldOneIsOutOfDate() throws Exception {
        // A link stamped with the current time opens VideoActivity_ with the linked camera
        // installed in the application, and the link screen finishes.
        ShareActivity_ share = start(ShareActivity_.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link(camerain, System.currentTimeMillis()))));
        Intent video = nextStarted();
        assertEquals(VideoActivity_.class.getName(), video.getComponent().getClassName());
        assertEquals(camerain, HomecaApplication.instance.getHM().getmCameraInfo().getCamerain());
        assertTrue(share.isFinishing());

        // Eleven minutes back is 660,000 ms, which the test expects to get the outofdate toast;
        // the link screen finishes in this case too.
        long old = System.currentTimeMillis() - 11 * 60 * 1000L;
        ShareActivity_ stale = start(ShareActivity_.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link(camerain, old))));
        assertEquals(stale.getString(R.string.outofdate), toast());
        assertTrue(stale.isFinishing());
    }

    /** A share link as the app's share helper makes it: the camera in Base64 JSON, URL-encoded. */
    public static String link(String camerain, long timestamp) throws Exception {
        // timestamp is stored as a string of epoch milliseconds. The JSON is passed through
        // StringUtil.encodeString and then URL-encoded as UTF-8 into the camera query parameter.
        JSONObject jo = new JSONObject().put("camerain", camerain).put("camerasn", "SN").put("ddns", "127.0.0.1:9")
                .put("timestamp", String.valueOf(timestamp));
        return "http://127.0.0.1/download/share?camera=" + CodecUtil.urlEncode(StringUtil.encodeString(jo.toString()), "UTF-8");
    }

    // ---- helpers

    private WeixinShareEditActivity_ startWeixin(Date end) throws Exception {
        // Only owner, camera and end time are set. The edit screen gets this model under data and
        // the camera under cameraInfo, and the helper returns once its load has finished.
        WeixinShareModel model = new WeixinShareModel();
        model.setUserCelId(owner);
        model.setCameraIn(camerain);
        model.setEndTime(end);
        WeixinShareEditActivity_ edit = start(WeixinShareEditActivity_.class,
                new Intent().putExtra("data", model).putExtra("cameraInfo", camera));
        until(() -> edit.progressDialog == null);
        return edit;
    }

    private String openShareName() {
        // Asks the share service directly, so the check reads what the back end stored rather than
        // what a screen shows; null data means there is no open share.
        WeixinShareModel m = WeixinShareService.getShare(owner, camerain).getData();
        return m == null ? null : m.getCameraName();
    }

    private void addAccount(ShareListActivity_ list, String account) throws Exception {
        // The add action is triggered with a menu item that carries only the add title and no id.
        RoboMenuItem add = new RoboMenuItem();
        add.setTitle(list.getString(R.string.add));
        list.onOptionsItemSelected(add);
        DialogFragment dialog = dialog(list, null);
        ((EditText) dialog.getDialog().findViewById(R.id.editShareAccount)).setText(account);
        button(dialog, list.getString(R.string.done_action)).performClick();
        // Idling lets refusals decided on the main thread post their toast before the caller
        // checks it; answers from the back end may still need until().
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int rows(Activity a) {
        // Counts adapter items rather than laid-out children, so the result does not depend on how
        // many rows fit on screen.
        return ((ListView) a.findViewById(R.id.listview)).getAdapter().getCount();
    }

    private String device() {
        try {
            // Reads the device record as text from the test endpoint. A failure becomes an
            // AssertionError, so the method can be used inside BooleanSupplier lambdas, which
            // cannot throw checked exceptions.
            return TestBackEnd.test("device?camerain=" + camerain);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
        // The component is set on the caller's intent, so its extras reach the activity. setup()
        // runs the lifecycle through resume and makes the activity visible, and the looper is then
        // idled.
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        T a = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        // Back-end calls finish on other threads, so each round idles the main looper first,
        // letting posted results apply before the condition is checked. On timeout the message
        // carries the latest toast.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out; last toast: " + toast());
    }

    static Intent nextStarted() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no activity started");
    }

    /** The latest toast's text, also for the app's own toast view. */
    static String toast() {
        // Delegates to VideoActivityTest, so both test classes read toasts the same way.
        return VideoActivityTest.lastToast();
    }

    /** The shown form row with the given title, or null when it is hidden. */
    static View row(Activity a, int title) {
        // Idles first so that pending layout and adapter updates are reflected. Matching is by
        // text within each laid-out child of the list, so a row scrolled off screen is not found.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = a.findViewById(R.id.listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, a.getString(title), View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static SwitchCompat switchOf(ShareSetActivity_ set) {
        // The switch is the first SwitchCompat inside the allowshare row.
        return find(row(set, R.string.allowshare), SwitchCompat.class);
    }

    /** The form field with the given title, focused as a tap does. */
    private static EditText entry(Activity a, int title) {
        // If the row is hidden or has no EditText, find() gets or returns null and requestFocus
        // throws a NullPointerException.
        EditText field = find(row(a, title), EditText.class);
        field.requestFocus();
        return field;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Depth-first: the view itself wins if it matches, otherwise the first match among its
        // descendants in child order, otherwise null.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static DialogFragment dialog(FragmentActivity a, DialogFragment not) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                // Skips the excluded dialog, loading dialogs matched by class-name prefix, and
                // fragments whose dialog is missing or not showing, so a progress dialog is not
                // taken for the form. The not argument lets a caller wait for a dialog other than
                // one already open.
                if (f instanceof DialogFragment && f != not && !f.getClass().getSimpleName().startsWith("Loading") && ((DialogFragment) f).getDialog() != null
                        && ((DialogFragment) f).getDialog().isShowing()) {
                    return (DialogFragment) f;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog");
    }

    static Button button(DialogFragment dialog, CharSequence text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches case-insensitively on contained text, so the first Button
        // whose text includes the given text is returned; matching views that are not buttons are
        // passed over.
        dialog.getDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof Button) {
                return (Button) v;
            }
        }
        throw new AssertionError("no button " + text);
    }
}
