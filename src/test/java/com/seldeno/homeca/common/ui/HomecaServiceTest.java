/*
 * Runs one end-to-end pass against the test back end. It seeds an account and the hashes of both
 * policy pages, logs in through the login screen, and checks that login started HomecaService. It
 * then builds the main screen from the intent that login started. With the server's version
 * raised, starting the service must open the update dialog with the new memo while the list stays
 * empty. After a device is bound to the account, a second start must make the list show it. The
 * static helpers pump the main looper, walk view trees for text and count CameraInfo rows, so
 * assertions wait for background work instead of racing it.
 */
package com.seldeno.homeca.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixtevan.sjkd.lsb.R;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.services.Command;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import homeca.server.TestBackEnd;
import unnamed.ActivityHelper;
import unnamed.AppUrls;
import unnamed.CryptoUtil;
import unnamed.HttpUtil;

/** The background update poll that login starts: the server's update and list flags reach the visible screen. */
@RunWith(RobolectricTestRunner.class)
public class HomecaServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Idles the main looper before each check so results posted from background threads reach the
     * views. It tries up to 200 rounds 50 ms apart, about 10 seconds of sleeping, and then fails.
     */
    private static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Depth-first: a TextView's text is added before its children's. The loop condition is false
     * at once for views that are not groups, so leaves end the recursion.
     */
    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * Only dialog fragments whose dialog exists are read, so one not yet shown contributes
     * nothing. Texts of several open dialogs end up together in one list.
     */
    private static List<String> dialog(MainActivity_ main) {
        List<String> out = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                texts(((DialogFragment) f).getDialog().getWindow().getDecorView(), out);
            }
        }
        return out;
    }

    private static int cameras(MainActivity_ main) {
        ListView lv = ((PullToRefreshListView) main.findViewById(R.id.listview)).getRefreshableView();
        int n = 0;
        // Only CameraInfo items are counted, so header or footer items in the adapter are skipped,
        // and a missing adapter counts as zero.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            n += lv.getAdapter().getItem(i) instanceof CameraInfo ? 1 : 0;
        }
        return n;
    }

    @Test
    public void loginStartsThePollWhichOffersTheNewVersionAndReloadsTheList() throws Exception {
        String base = TestBackEnd.start();
        AppUrls.appUrl = base + "/app.html";
        AppUrls.serviceUrl = base + "/service.html";
        ActivityHelper store = new ActivityHelper(app);
        // Storing the hashes of the pages as currently served keeps the consent dialog from
        // interrupting the login below.
        store.saveKeyValue("privacy_md5", CryptoUtil.md5Hash(HttpUtil.httpGet(AppUrls.appUrl, null), "UTF-8"));
        store.saveKeyValue("service_md5", CryptoUtil.md5Hash(HttpUtil.httpGet(AppUrls.serviceUrl, null), "UTF-8"));
        // The remainder modulo 9,000,000 is zero-padded to seven digits, e.g. a remainder of 42
        // gives 13930000042, so repeated runs usually get a fresh account.
        String phone = "1393" + String.format("%07d", System.currentTimeMillis() % 9000000);
        TestBackEnd.test("account?usercelid=" + phone + "&password=abc12345");

        ActivityController<LoginActivity_> screen = Robolectric.buildActivity(LoginActivity_.class).setup();
        LoginActivity_ login = screen.get();
        ((EditText) login.findViewById(R.id.account_name)).setText(phone);
        ((EditText) login.findViewById(R.id.account_password)).setText("abc12345");
        login.findViewById(R.id.login).performClick();
        // The one-element array lets the lambda hand the started intent out of the wait loop.
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Login must have queued the service start as well; the intent kept here is reused below
        // to build the service.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(HomecaService.class.getName(), service.getComponent().getClassName());

        screen.pause().stop();
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, next[0]).setup().get();
        until(() -> main.findViewById(R.id.listview) != null);
        // The fixed pause followed by idling gives the main screen's first list load time to
        // finish before the empty list is asserted.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, cameras(main));

        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        new Command().getUpdateInfo(HomecaApplication.instance.getCurrentUser());
        // The server's version is raised to 2 with the memo the dialog must show; the finally
        // block lowers it back to 1.
        TestBackEnd.test("version?versionno=2&versionmemo=Faster+start&filesize=12");
        // The service is built from login's own intent and started with id 1; the start with id 2
        // below runs a second poll.
        ServiceController<HomecaService> poll = Robolectric.buildService(HomecaService.class, service).create().startCommand(0, 1);
        try {
            until(() -> dialog(main).contains(main.getString(R.string.updatepro)));
            assertTrue(dialog(main).toString(), dialog(main).toString().contains("Faster start"));
            assertEquals(0, cameras(main));
            // a camera bound elsewhere flags the list: the next poll reloads it
            TestBackEnd.test("device?camerain=N" + phone + "&owner=" + phone + "&nickname=Attic");
            // The list only changes after this second start, so the bound device reaches the
            // screen through the service's poll.
            poll.startCommand(0, 2);
            until(() -> cameras(main) == 1);
        } finally {
            // Stopping the service loop and restoring version 1 happen even when an assertion
            // fails, so nothing keeps polling into other tests.
            poll.get().setRun(false);
            TestBackEnd.test("version?versionno=1&versionmemo=&filesize=0");
        }
    }
}
