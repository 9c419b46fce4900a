/*
 * Covers the main screen reached through a real login. It checks the camera list, its dialogs,
 * paging and search, the group lists, and the settings drawer with its tools. A DeviceServer
 * started once per class answers for the cameras' state, and each test logs in with a new account
 * numbered from a shared counter. Tests seed devices through the back end's test calls, log in
 * through LoginActivity_, and build MainActivity_ from the intent login started. settle then waits
 * until the list fragment's load task is gone. Row and dialog helpers render adapter views and
 * walk their trees, so assertions read the same text a user would see.
 */
package com.seldeno.homeca.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;
import com.seldeno.homeca.common.bean.CameraInfo;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import homeca.device.DeviceServer;
import homeca.server.TestBackEnd;
import com.valratix.quickform.ui.QButtonViewItem;

import unnamed.ActivityHelper;
import unnamed.AppUrls;
import unnamed.CryptoUtil;
import unnamed.GroupVideoListFragment;
import unnamed.HttpUtil;
import unnamed.SettingsFragment;

/** The main screen after login: the camera list against the stand-in server, and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Shared by all tests; its address goes into each camera seeded by camera(), and its device
     * states drive the online or offline row text.
     */
    private static DeviceServer ddns;
    /**
     * Starts from the current time modulo 9000 and grows by one per account, so accounts differ
     * between tests in the same run.
     */
    private static int next = (int) (System.currentTimeMillis() % 9000);
    private String phone;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void devices() throws Exception {
        // Started once for the whole class and stopped after the last test.
        ddns = DeviceServer.start(0);
    }

    @AfterClass
    public static void stopDevices() {
        ddns.stop();
    }

    @Before
    public void account() throws Exception {
        // Both policy URLs point at the back end before their pages are hashed, so the stored
        // hashes match what the login screen fetches.
        String base = TestBackEnd.start();
        AppUrls.appUrl = base + "/app.html";
        AppUrls.serviceUrl = base + "/service.html";
        // the documents were agreed to before, and the drawer was seen: login goes straight on
        ActivityHelper store = new ActivityHelper(app);
        store.saveKeyValue("privacy_md5", CryptoUtil.md5Hash(HttpUtil.httpGet(AppUrls.appUrl, null), "UTF-8"));
        store.saveKeyValue("service_md5", CryptoUtil.md5Hash(HttpUtil.httpGet(AppUrls.serviceUrl, null), "UTF-8"));
        // Zero-padded to seven digits, e.g. counter 42 gives 13910000042.
        phone = "1391" + String.format("%07d", next++);
        TestBackEnd.test("account?usercelid=" + phone + "&password=abc12345");
    }

    /** A camera of the account, in service, known to the DDNS stand-in (online) unless told otherwise. */
    private String camera(String name, String more) throws Exception {
        // The id joins the phone and the name without spaces, e.g. Kitchen for 13910000042 gives
        // C13910000042Kitchen, so ids differ per test.
        String id = "C" + phone + name.replace(" ", "");
        // Registering the camera with the device server first is what makes it report online
        // unless a test changes its status.
        ddns.add(id, "admin", "");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Service runs from the epoch until 30 days from now (30 × 86,400,000 ms), with spaces
        // sent as +. The extra flags come last, e.g. &status=0 or a second owner value.
        TestBackEnd.test("device?camerain=" + id + "&owner=" + phone + "&nickname=" + name.replace(" ", "+") + "&serverurl="
                + ddns.address() + "&activedate=" + f.format(new Date(0)).replace(" ", "+") + "&deactivedate="
                + f.format(new Date(System.currentTimeMillis() + 86400000L * 30)).replace(" ", "+") + more);
        return id;
    }

    static void idle(int ms) throws InterruptedException {
        // Each step advances the main looper by 50 ms of simulated time and sleeps 20 ms of real
        // time so background threads progress too. 300 ms gives six steps, and under 50 ms gives
        // none.
        for (int i = 0; i < ms / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /**
     * Each round idles 50 ms and then checks, returning null after ms/50 empty rounds. Reading the
     * next started activity removes it from the queue, so each intent is seen once.
     */
    private Intent nextStarted(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 50; i++) {
            idle(50);
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                return started;
            }
        }
        return null;
    }

    private MainActivity_ login() throws Exception {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        // Lets the login screen finish its start-up work before the fields are filled.
        idle(300);
        ((EditText) login.findViewById(R.id.account_name)).setText(phone);
        ((EditText) login.findViewById(R.id.account_password)).setText("abc12345");
        login.findViewById(R.id.login).performClick();
        Intent main = nextStarted(5000);
        assertEquals(MainActivity_.class.getName(), main.getComponent().getClassName());
        // The main screen is built from the exact intent login started, so its extras reach the
        // activity.
        MainActivity_ a = Robolectric.buildActivity(MainActivity_.class, main).setup().get();
        settle(a);
        return a;
    }

    /** Until the list's load has finished. */
    private static void settle(MainActivity_ main) throws InterruptedException {
        // Waits until the list fragment clears cameraListTask, up to 200 rounds of 50 ms. The
        // extra idles before and after let the load start and let its result reach the views.
        idle(300);
        for (int i = 0; i < 200 && list(main).cameraListTask != null; i++) {
            idle(50);
        }
        idle(300);
    }

    private static VideoListFragmentV2 list(MainActivity_ main) {
        return (VideoListFragmentV2) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static ListView rows(MainActivity_ main) {
        // This is the inner ListView of the pull-to-refresh wrapper. Its adapter can hold header
        // rows, which is why callers filter CameraInfo items or offset by the header count.
        return ((PullToRefreshListView) list(main).getView().findViewById(R.id.listview)).getRefreshableView();
    }

    /** name → state text of each row the list shows (with its tag, if shown). */
    private static List<String> shown(ListView lv) {
        List<String> out = new ArrayList<>();
        ListAdapter a = lv.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItem(i) instanceof CameraInfo) {
                View row = a.getView(i, null, lv);
                TextView tag = row.findViewById(R.id.textType);
                out.add(((TextView) row.findViewById(R.id.title)).getText() + " " + ((TextView) row.findViewById(R.id.subTitle)).getText()
                        + (tag.getVisibility() == View.VISIBLE ? " " + tag.getText() : ""));
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static void pull(MainActivity_ main, boolean up) throws Exception {
        PullToRefreshListView lv = list(main).getView().findViewById(R.id.listview);
        // The refresh listener is private, so it is read by reflection and called directly, which
        // runs the refresh without a drag gesture; settle then waits for the load.
        java.lang.reflect.Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(lv);
        if (up) {
            l.onPullUpToRefresh(lv);
        } else {
            l.onPullDownToRefresh(lv);
        }
        settle(main);
    }

    @Test
    public void listShowsTheUsersCamerasWithTheirStates() throws Exception {
        camera("Kitchen", "");
        // Garage is out of service at the back end, while Porch belongs to another account, is
        // shared with this one, and is offline at the device server.
        camera("Garage", "&status=0");
        String other = "1392" + String.format("%07d", next++);
        TestBackEnd.test("account?usercelid=" + other + "&password=abc12345");
        String shared = camera("Porch", "&owner=" + other);
        TestBackEnd.test("device?camerain=" + shared + "&sharedwith=" + phone);
        ddns.device(shared).status = -1;
        MainActivity_ main = login();
        List<String> rows = shown(rows(main));
        assertTrue(rows.toString(), rows.contains("Kitchen Online"));
        assertTrue(rows.toString(), rows.contains("Garage Stopped"));
        assertTrue(rows.toString(), rows.contains("Porch Offline Shared"));
        // Exactly three rows, so no other account's cameras leak into the list.
        assertEquals(3, rows.size());
    }

    @Test
    public void outOfServiceAndOfflineCamerasAreRefusedBeforeConnecting() throws Exception {
        String stopped = camera("Garage", "&status=0");
        String off = camera("Attic", "");
        ddns.device(off).status = -1;
        MainActivity_ main = login();
        tapRow(main, "Garage");
        assertEquals(main.getString(R.string.yourdevice) + stopped + main.getString(R.string.stopserver), toast());
        tapRow(main, "Attic");
        assertEquals(main.getString(R.string.notonline), toast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // Both device logs stay empty, showing that neither tap reached a camera.
        assertTrue(ddns.device(stopped).log.isEmpty() && ddns.device(off).log.isEmpty());
    }

    /**
     * Clicks the itemdelegate child of a freshly built row, which relies on getView binding the
     * listeners. It fails if no CameraInfo row has exactly that title.
     */
    private static void tapRow(MainActivity_ main, String name) {
        ListView lv = rows(main);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            TextView title = row.findViewById(R.id.title);
            if (lv.getAdapter().getItem(i) instanceof CameraInfo && name.contentEquals(title.getText())) {
                row.findViewById(R.id.itemdelegate).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** What the open dialog shows besides its buttons: each text, "[field]" for an entry, "[image]" for a picture. */
    private static List<String> dialogContent(MainActivity_ main) {
        List<String> out = new ArrayList<>();
        content(dialogView(main), out);
        return out;
    }

    /**
     * Hidden views and buttons are skipped along with their children. EditText is checked before
     * plain TextView so fields show as [field], and a ListView counts as one picture without being
     * descended into.
     */
    private static void content(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE || v instanceof android.widget.Button) {
            return;
        }
        if (v instanceof TextView) {
            out.add(v instanceof EditText ? "[field]" : ((TextView) v).getText().toString());
        } else if (v instanceof android.widget.ImageView || v instanceof ListView) {
            out.add("[image]");
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                content(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void listPasswordAndRenameDialogsShowOnlyTheirField() throws Exception {
        camera("Den", "");
        MainActivity_ main = login();
        ListView lv = rows(main);
        // The first camera sits after the header rows, so its adapter position is the header
        // count.
        int row = lv.getHeaderViewsCount();
        ((CameraInfo) lv.getAdapter().getItem(row)).setSaccessCode("4321");
        tapRow(main, "Den");
        idle(300);
        assertEquals(Arrays.asList(main.getString(R.string.pleaseInputPassword), "[field]"), dialogContent(main));
        EditText password = dialogView(main).findViewById(R.id.editPassword);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        password.setText("4321");
        // Entering the right code and confirming opens the video screen.
        button(dialogView(main), main.getString(R.string.done_action)).performClick();
        assertEquals(VideoActivity_.class.getName(), nextStarted(1000).getComponent().getClassName());

        // the rename entry of the row's function grid (shown under the selected row)
        java.lang.reflect.Field selected = VideoListFragmentV2.class.getDeclaredField("selectedPosition");
        selected.setAccessible(true);
        // The selection is set by reflection instead of a tap, and the row view is rebuilt below
        // so its function grid is present.
        selected.setInt(list(main), 0);
        GridView grid = lv.getAdapter().getView(row, null, lv).findViewById(R.id.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            // Clicks each grid item whose text is the rename label.
            if (main.getString(R.string.setnick).contentEquals(((TextView) item).getText())) {
                item.performClick();
            }
        }
        idle(300);
        assertEquals(Arrays.asList(main.getString(R.string.setnick), "[field]"), dialogContent(main));
    }

    @Test
    public void pullReloadsPullUpLoadsTheSecondPageAndSearchFiltersByName() throws Exception {
        // 31 devices with a first page of 30: pulling up adds the 31st, and pulling down reloads
        // only the first page, 30 rows again, with Room0 now stopped.
        for (int i = 0; i < 31; i++) {
            TestBackEnd.test("device?camerain=P" + phone + i + "&owner=" + phone + "&nickname=Room" + i);
        }
        MainActivity_ main = login();
        assertEquals(30, shown(rows(main)).size());
        pull(main, true);
        assertEquals(31, shown(rows(main)).size());
        TestBackEnd.test("device?camerain=P" + phone + "0&status=0");
        pull(main, false);
        assertTrue(shown(rows(main)).toString(), shown(rows(main)).contains("Room0 Stopped"));
        assertEquals(30, shown(rows(main)).size());

        // The options menu is inflated onto a hand-made MenuBuilder so the fragment's SearchView
        // can be reached without an action bar.
        MenuBuilder menu = new MenuBuilder(main);
        list(main).onCreateOptionsMenu(menu, new SupportMenuInflater(main));
        SearchView search = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search_action));
        // Submitting Room1 matches Room1 and Room10 through Room19, eleven rows; these devices
        // have no device server address and show out of service.
        search.setQuery("Room1", true);
        settle(main);
        List<String> found = shown(rows(main));
        assertEquals(found.toString(), 11, found.size());
        assertTrue(found.toString(), found.contains("Room10 Out of service"));
    }

    @Test
    public void agentSharedAndDemoListsShowTheirCameras() throws Exception {
        // Both devices belong to agent 5000, one flagged for agent sharing and one as a demo; each
        // list must show only its own kind.
        TestBackEnd.test("device?camerain=S" + phone + "&agentid=5000&agentshare=1&nickname=Lobby" + phone);
        TestBackEnd.test("device?camerain=D" + phone + "&agentid=5000&demo=1&nickname=Demo" + phone);
        MainActivity_ main = login();
        for (CameraInfo.CameraType type : new CameraInfo.CameraType[] {CameraInfo.CameraType.AGENTSHARE, CameraInfo.CameraType.DEMO}) {
            Fragment f = GroupVideoListFragment.builder().build();
            Bundle b = new Bundle();
            // The group fragment reads its list type from the CAMERATYPE argument, and commitNow
            // puts it in the container before settle inspects it.
            b.putSerializable("CAMERATYPE", type);
            f.setArguments(b);
            main.getSupportFragmentManager().beginTransaction().replace(R.id.container, f).commitNow();
            settle(main);
            String rows = shown(rows(main)).toString();
            boolean agent = type == CameraInfo.CameraType.AGENTSHARE;
            assertTrue(rows, rows.contains(agent ? "Lobby" + phone + " Out of service Shared by provider" : "Demo" + phone));
            assertFalse(rows, rows.contains(agent ? "Demo" + phone : "Lobby" + phone));
        }
    }

    @Test
    public void longPressShowsTheOrderNumber() throws Exception {
        String id = camera("Hall", "&belongto=ORD-" + phone);
        MainActivity_ main = login();
        ListView lv = rows(main);
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        // performLongClick returns true only when a listener handled it; the longer idle then
        // gives the order dialog time to fill in.
        assertTrue(row.findViewById(R.id.itemdelegate).performLongClick());
        idle(1500);
        String text = dialogText(main);
        assertTrue(text, text.contains("ORD-" + phone) && text.contains(id) && text.contains("Hall"));
    }

    @Test
    public void expiredSessionReturnsToLogin() throws Exception {
        camera("Yard", "");
        MainActivity_ main = login();
        // With the session id changed on the current user, the next reload is refused, and the
        // screen must go back to login.
        HomecaApplication.instance.getCurrentUser().setSessionid("expired");
        pull(main, false);
        Intent next = nextStarted(1000);
        assertEquals(LoginActivity_.class.getName(), next.getComponent().getClassName());
    }

    private static String dialogText(MainActivity_ main) {
        // Reads the first dialog fragment with a live dialog and returns its texts as the list's
        // string form; it fails when no dialog is showing.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                List<String> texts = new ArrayList<>();
                collect(((DialogFragment) f).getDialog().getWindow().getDecorView(), texts);
                return texts.toString();
            }
        }
        throw new AssertionError("no dialog");
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static SettingsFragment drawer(MainActivity_ main) {
        return (SettingsFragment) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
    }

    /** Clicks the drawer row showing this text (a fresh row view, bound to the row's element). */
    private static void clickRow(MainActivity_ main, int text) throws InterruptedException {
        // Each row is built fresh and matched on any text in its tree.
        ListView lv = drawer(main).getView().findViewById(R.id.listview);
        String wanted = main.getString(text);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            List<String> texts = new ArrayList<>();
            collect(row, texts);
            if (texts.contains(wanted)) {
                (row instanceof QButtonViewItem ? row.findViewById(R.id.button) : row).performClick();
                idle(300);
                return;
            }
        }
        throw new AssertionError("no row " + wanted);
    }

    @Test
    public void drawerOpensOnFirstRunAndItsRowsOpenTheirScreens() throws Exception {
        MainActivity_ main = login();
        assertTrue(drawer(main).isDrawerOpen());
        // The online-help row is absent for this account.
        assertFalse(ScreenPrinter.print(main).contains(main.getString(R.string.onlinehelp)));
        // Parallel arrays: each label at index i must open the screen at index i. Index 0 also
        // checks the version screen's labels, and index 3 the url that the service entry passes.
        int[] rows = {R.string.activity_version, R.string.activity_contact, R.string.privacy, R.string.service, R.string.warning_menu};
        Class<?>[] screens = {VersionActivity_.class, ContactActivity_.class, PrivacyActivity_.class, PrivacyActivity_.class, WarningActivity_.class};
        for (int i = 0; i < rows.length; i++) {
            clickRow(main, rows[i]);
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup().get();
            idle(300);
            String shown = ScreenPrinter.print(screen);
            if (i == 0) {
                assertTrue(shown, shown.contains(main.getString(R.string.versionnumber)) && shown.contains(main.getString(R.string.findupdate)));
            }
            if (i == 3) {
                assertEquals(AppUrls.serviceUrl, started.getStringExtra("url"));
            }
        }
    }

    @Test
    public void toolsStoreTheMobileDataSwitchAndBackReturns() throws Exception {
        MainActivity_ main = login();
        clickRow(main, R.string.tools);
        ListView lv = drawer(main).getView().findViewById(R.id.listview);
        // Row 1 of the tools list holds the mobile-data switch.
        View row = lv.getAdapter().getView(1, null, lv);
        CompoundButton limit = findSwitch(row);
        boolean was = limit.isChecked();
        limit.performClick();
        // Under netdata_limit, turning the switch on stores 1 and turning it off stores 0.
        assertEquals(was ? "0" : "1", new ActivityHelper(app).getValueByKey("netdata_limit"));
        // Back leaves the tools list, and finding the version row again shows that the main drawer
        // list has returned.
        clickRow(main, R.string.back);
        clickRow(main, R.string.activity_version);
    }

    /**
     * Depth-first search returning the first CompoundButton found, or null when the tree has none.
     */
    private static CompoundButton findSwitch(View v) {
        if (v instanceof CompoundButton) {
            return (CompoundButton) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                CompoundButton b = findSwitch(((ViewGroup) v).getChildAt(i));
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    public void modifyPasswordChecksBothEntriesThenChangesIt() throws Exception {
        MainActivity_ main = login();
        clickRow(main, R.string.tools);
        clickRow(main, R.string.modifypw);
        View form = dialogView(main);
        ((EditText) form.findViewById(R.id.editNewPwd)).setText("xyz98765");
        ((EditText) form.findViewById(R.id.editRePwd)).setText("xyz98764");
        View done = button(form, main.getString(R.string.done_action));
        // Mismatched entries are refused on the spot with a toast and no server change.
        done.performClick();
        assertEquals(main.getString(R.string.err_modifypw_diff), toast());
        ((EditText) form.findViewById(R.id.editRePwd)).setText("xyz98765");
        done.performClick();
        // After the correction the success toast arrives asynchronously, so it is polled for up to
        // 100 rounds.
        for (int i = 0; i < 100 && !main.getString(R.string.modifysucc).equals(toast()); i++) {
            idle(50);
        }
        assertEquals(main.getString(R.string.modifysucc), toast());
    }

    /** Security login: the scanner opens, and the code it reads ("ddns") is called with the user's session. */
    private MainActivity_ scanForSecurityLogin(String scanned) throws Exception {
        MainActivity_ main = login();
        // Camera permission is granted first so the scanner screen can open.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        clickRow(main, R.string.tools);
        clickRow(main, R.string.securityLogin);
        assertEquals(CaptureActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The scan result goes straight to the drawer's onActivityResult with request code 2 and
        // the code under the ddns extra.
        drawer(main).onActivityResult(2, android.app.Activity.RESULT_OK, new Intent().putExtra("ddns", scanned));
        return main;
    }

    @Test
    public void securityLoginScansTheWebPagesCodeAndLogsItIn() throws Exception {
        String page = TestBackEnd.start() + "/securitylogin/";
        scanForSecurityLogin(page + "login?code=W" + phone);
        String status = "";
        // Polls the page's status until it names this phone, then requires "Result":1 in the JSON.
        for (int i = 0; i < 100 && !status.contains(phone); i++) {
            idle(50);
            status = HttpUtil.httpGet(page + "status?code=W" + phone, null);
        }
        assertTrue(status, status.contains("\"Result\":1") && status.contains(phone));
    }

    @Test
    public void disableAccountNeedsTheTickThenDisablesAndLogsOut() throws Exception {
        MainActivity_ main = login();
        clickRow(main, R.string.disableaccount);
        View form = dialogView(main);
        android.widget.CheckBox agree = form.findViewById(R.id.check);
        View done = button(form, main.getString(R.string.done_action));
        // Without the tick, confirming leaves the account enabled at the back end.
        done.performClick();
        idle(300);
        assertTrue(TestBackEnd.test("account?usercelid=" + phone).contains("disabled=false"));
        agree.setChecked(true);
        done.performClick();
        Intent next = nextStarted(3000);
        assertEquals(LoginActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(TestBackEnd.test("account?usercelid=" + phone).contains("disabled=true"));
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToLogin() throws Exception {
        MainActivity_ main = login();
        String session = HomecaApplication.instance.getCurrentUser().getSessionid();
        // The session must first exist at the back end before logout is tested.
        assertTrue(TestBackEnd.test("sessions").contains(session));
        clickRow(main, R.string.logout);
        Intent next = nextStarted(3000);
        assertEquals(LoginActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("3", new ActivityHelper(app).getValueByKey("login_type"));
        // Ending the session happens in the background, so the back end is polled for up to 40
        // rounds until the session is gone.
        for (int i = 0; i < 40 && TestBackEnd.test("sessions").contains(session); i++) {
            idle(50);
        }
        assertFalse(TestBackEnd.test("sessions").contains(session));
    }

    /** The text of the latest toast, plain or with the app's own toast view. */
    private static String toast() {
        // Delegates to the video screen tests so both test classes read toasts the same way.
        return VideoActivityTest.lastToast();
    }

    private static View button(View dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the whole dialog window from its root and returns the first view with that
        // text; it throws IndexOutOfBoundsException when none match.
        dialog.getRootView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    private static View dialogView(MainActivity_ main) {
        // Returns the decor view of the first dialog fragment whose dialog exists, or fails when
        // none is showing.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                return ((DialogFragment) f).getDialog().getWindow().getDecorView();
            }
        }
        throw new AssertionError("no dialog");
    }

    @Test
    public void onlineHelpOfAnAgentWithAHotlineCallsIt() throws Exception {
        login();
        // agent 1200's help service has a hotline
        HomecaApplication.instance.getCurrentUser().setAgentid("1200");
        // A new main screen is built after the agent change, so its drawer is created for agent
        // 1200 and shows the online-help row.
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        settle(main);
        clickRow(main, R.string.onlinehelp);
        Intent help = shadowOf(app).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(com.seldeno.homeca.common.services.HelpService1200.HelpActivity.class, help).setup().get();
        screen.findViewById(R.id.btok).performClick();
        assertEquals("tel:8001234567", shadowOf(app).getNextStartedActivity().getData().toString());
    }

    @Test
    public void contactLeadsToFeedbackWhichReachesTheServer() throws Exception {
        MainActivity_ main = login();
        clickRow(main, R.string.activity_contact);
        ContactActivity_ contact = Robolectric.buildActivity(ContactActivity_.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ListView lv = contact.findViewById(R.id.listview);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            List<String> texts = new ArrayList<>();
            collect(row, texts);
            if (texts.contains(contact.getString(R.string.activity_feedback))) {
                row.performClick();
            }
        }
        FeedbackActivity_ feedback = Robolectric.buildActivity(FeedbackActivity_.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // An empty feedback is refused and the screen stays open.
        feedback.findViewById(R.id.btn).performClick();
        assertFalse(feedback.isFinishing());
        ((EditText) feedback.findViewById(R.id.feedback)).setText("more cameras " + phone);
        feedback.findViewById(R.id.btn).performClick();
        // With text the screen finishes once the send succeeds, which is polled for up to 60
        // rounds.
        for (int i = 0; i < 60 && !feedback.isFinishing(); i++) {
            idle(50);
        }
        assertTrue(feedback.isFinishing());
        // The back end records each feedback as the user name, K plus the phone, followed by the
        // text.
        assertTrue(TestBackEnd.test("feedback"), TestBackEnd.test("feedback").contains("K" + phone + ": more cameras " + phone));
    }
}
