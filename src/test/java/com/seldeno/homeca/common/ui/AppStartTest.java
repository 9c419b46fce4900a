/*
 * Points the app's document URLs at a local HTTP server that counts requests and answers each with
 * status 200 and an empty body, then follows the app from its launcher activity to the login
 * screen. The first test starts the activity named by the package's launch intent, checks its
 * four-page pager, advances two seconds of main-looper time and expects LoginActivity_ to start
 * while the intro finishes. The second test counts fetches across the login screen's retry dialog.
 * One server serves the whole class: it starts once, the URLs are set again before each test, and
 * it stops after all tests.
 */
package com.seldeno.homeca.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixtevan.sjkd.lsb.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.AppUrls;

/**
 * The app's start from its launcher to the login screen. Run alone, it prints the screen the app
 * settles on: mvn -q test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Bound to port 0, so the system picks a free port; pointAtEmptyDocuments reads it back from
     * the server's address.
     */
    private static HttpServer documents;
    /**
     * Static and never reset, so it keeps counting across tests; the retry test therefore compares
     * against its own starting value.
     */
    private static final AtomicInteger fetches = new AtomicInteger();

    /** A documents server that answers every request with an empty page, as a broken back end does. */
    @BeforeClass
    public static void emptyDocuments() throws Exception {
        documents = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        documents.createContext("/", exchange -> {
            fetches.incrementAndGet();
            // A length of -1 tells the JDK server that the response has no body, which is what
            // makes each document empty.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        documents.start();
    }

    @Before
    public void pointAtEmptyDocuments() {
        String base = "http://127.0.0.1:" + documents.getAddress().getPort();
        AppUrls.appUrl = base + "/app.html";
        AppUrls.serviceUrl = base + "/service.html";
    }

    @AfterClass
    public static void stop() {
        documents.stop(0);
    }

    @Test
    public void launcherShowsTheIntroThenTheLoginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity intro = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        ViewPager pager = intro.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertNotNull(intro.findViewById(R.id.indicator));

        // idleFor moves the looper clock forward two seconds, so delayed posts such as the move to
        // login run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());

        Activity login = Robolectric.buildActivity(LoginActivity_.class, next).setup().get();
        // The printed screen is used as the failure message, so a failing check shows what the
        // login screen actually holds.
        String screen = ScreenPrinter.print(login);
        assertTrue(screen, login.findViewById(R.id.account_name) instanceof android.widget.EditText);
        assertTrue(screen, login.findViewById(R.id.account_password) instanceof android.widget.EditText);
    }

    @Test
    public void emptyServiceDocumentShowsRetryDialogAndRetryFetchesAgain() throws Exception {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        // Passing null excludes nothing, so the first dialog that shows is taken.
        DialogFragment retry = awaitDialog(login, null);
        int before = fetches.get();
        // The count stays even because each attempt fetches two documents, one pair per attempt,
        // as the +2 after the retry also shows.
        assertEquals(0, before % 2);
        Button again = findButton(retry, login.getString(R.string.done_action));
        again.performClick();
        // The wait skips the first dialog, so only a newly shown one counts as proof that the
        // retry ran.
        DialogFragment second = awaitDialog(login, retry);
        assertNotNull(second);
        assertEquals(before + 2, fetches.get());
    }

    private static DialogFragment awaitDialog(LoginActivity_ login, DialogFragment not) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about ten seconds, before the test fails.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : login.getSupportFragmentManager().getFragments()) {
                // getDialog is null until the fragment has created its dialog, so it is checked
                // before isShowing.
                if (f instanceof DialogFragment && f != not && ((DialogFragment) f).getDialog() != null
                        && ((DialogFragment) f).getDialog().isShowing()) {
                    return (DialogFragment) f;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog");
    }

    private static Button findButton(DialogFragment dialog, CharSequence text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        // findViewsWithText matches views whose text contains the given text, ignoring case, so
        // the Button check below picks the clickable match.
        dialog.getDialog().getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        for (android.view.View v : found) {
            if (v instanceof Button) {
                return (Button) v;
            }
        }
        throw new AssertionError("no button " + text);
    }
}
