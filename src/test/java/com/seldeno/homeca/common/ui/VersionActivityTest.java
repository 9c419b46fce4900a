/*
 * Tests the update check on the version screen against the test back end, using screen helpers
 * imported from AccountScreens. Before each test the shadow package manager lets the app request
 * package installs, and after each test the back end's version is set back to the app's own, so
 * later tests see no update. checked() opens the screen and taps its update row. One test offers a
 * newer critical version whose download is not an APK and expects a download error and no file
 * kept; the other expects neither dialog nor toast.
 */
package com.seldeno.homeca.common.ui;

import static com.seldeno.homeca.common.ui.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;

import androidx.fragment.app.DialogFragment;

import com.ixtevan.sjkd.lsb.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import homeca.server.TestBackEnd;
import unnamed.FileUtil;
import unnamed.LocalDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class VersionActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void backEnd() throws Exception {
        agreedBackEnd();
        // Makes canRequestPackageInstalls() report true for the app.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
    }

    @After
    public void sameVersionAgain() throws Exception {
        // Puts back the app's own version so no update stays offered to the next test.
        TestBackEnd.test("version?versionno=" + LocalDatabaseHelper.version + "&critcalupdate=0");
    }

    /** The version screen after a tap on its "check for updates" row. */
    private VersionActivity_ checked() throws Exception {
        VersionActivity_ screen = Robolectric.buildActivity(VersionActivity_.class).setup().get();
        idle(100);
        ArrayList<View> found = new ArrayList<View>();
        screen.getWindow().getDecorView().findViewsWithText(found, app.getString(R.string.findupdate), View.FIND_VIEWS_WITH_TEXT);
        // The first view with the text is usually a label inside the row, not the row.
        View row = found.get(0);
        // performClick returns true only when a click listener ran, so the loop climbs parents
        // until one handles the tap.
        while (!row.performClick()) {
            ViewParent parent = row.getParent();
            row = (View) parent;
        }
        return screen;
    }

    @Test
    public void aNewerVersionIsOfferedAndItsDownloadMustBeSignedLikeTheApp() throws Exception {
        // Port 0 takes any free port; the handler answers every path with the same few bytes.
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/", exchange -> {
            byte[] notAnApk = "not an apk".getBytes();
            exchange.sendResponseHeaders(200, notAnApk.length);
            exchange.getResponseBody().write(notAnApk);
            exchange.close();
        });
        files.start();
        try {
            // One above the app's version and critical; "%20" decodes so the memo reads "Faster
            // login".
            TestBackEnd.test("version?versionno=" + (LocalDatabaseHelper.version + 1) + "&critcalupdate=1&versionmemo=Faster%20login"
                    + "&filename=new.apk&downloadurl=http://127.0.0.1:" + files.getAddress().getPort() + "/");
            VersionActivity_ screen = checked();
            DialogFragment offer = dialog(screen, 5000);
            assertTrue(shows(offer, app.getString(R.string.prompt)));
            assertTrue(shows(offer, "Faster login"));
            click(offer, app.getString(R.string.done_action));
            assertEquals(app.getString(R.string.downloaderror), toast(5000));
            // The rejected download must not be left in the download folder.
            assertFalse(new File(FileUtil.downloadDir + "new.apk").exists());
        } finally {
            files.stop(0);
        }
    }

    @Test
    public void theSameVersionOffersNothing() throws Exception {
        VersionActivity_ screen = checked();
        assertNull(dialog(screen, 2000));
        assertNull(toast(100));
    }
}
