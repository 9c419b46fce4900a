/*
 * Drives RecordActivity's cloud page against the test back end. Each test records a plan payment
 * and seeds files for a fresh account and camera, builds a CameraInfo whose cloud settings come
 * back from that back end, and then pumps the main looper until the seeded names are on screen.
 * The tests check that only .mp4 files are listed, that a row starts the player with a URL the
 * back end serves, that the row's button toggles between download and delete, and that an unpaid
 * camera's pager has only two pages. The static helpers idle, camera, find and await are also used
 * by RemoteImageFragmentTest.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixtevan.sjkd.lsb.R;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.ui.PlayActivity_;
import com.seldeno.homeca.common.ui.RecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import homeca.server.CloudStandIn;
import homeca.server.TestBackEnd;

/** Cloud recordings of a camera (RecordActivity's cloud tab). */
@RunWith(RobolectricTestRunner.class)
public class CloudRecordFragmentTest {
    /**
     * Shared counter giving each test its own account and camera, so files seeded by one test
     * never show up in another's list. From 100, the first test gets account 13700000100 and
     * camera CLOUDCAM101, because next is already incremented when cam is built.
     */
    private static int next = 100;
    /**
     * Seeded names begin with this date, which is the day the tests expect the page to list.
     */
    private final String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
    private String account, cam;

    @Before
    public void setUp() throws Exception {
        // start() returns at once after its first call, which is the one that points the app's URL
        // settings at the back end before any app code reads them.
        TestBackEnd.start();
        FileUtil.init(RuntimeEnvironment.getApplication());
        CloudService.accessToken = "";
        account = "13700000" + (next++);
        cam = "CLOUDCAM" + next;
    }

    /**
     * Runs the queued main-looper work and then sleeps 50 ms, ms / 50 times, so background threads
     * get real time between pumps. idle(200) makes 4 rounds, and any ms below 50 makes none.
     */
    public static void idle(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** A camera as the list gives it: cloud state and settings from the cloud-state service. */
    public static CameraInfo camera(String cam, boolean paid) {
        CameraInfo c = new CameraInfo();
        c.setCamerain(cam);
        c.setSupportservice("cloud");
        c.setCloudstate(paid ? CameraInfo.CloudState.ACTIVE : CameraInfo.CloudState.INACTIVE);
        if (paid) {
            // A blocking call to the back end, so the payment for cam must already be recorded; an
            // unpaid camera is left without cloud settings.
            c.setCloud(new CloudClient().getCloudStateByDevice(cam).getData());
        }
        return c;
    }

    /** The visible TextView showing text under v, or null. */
    public static View find(View v, String text) {
        // A view that is not VISIBLE ends the search on that branch, so text inside hidden or gone
        // subtrees is never found.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Only an exact match of the whole text counts.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first EditText under v; unlike find, it ignores visibility.
     */
    public static android.widget.EditText findEdit(View v) {
        if (v instanceof android.widget.EditText) {
            return (android.widget.EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.widget.EditText f = findEdit(((ViewGroup) v).getChildAt(i));
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Up to 100 rounds of idle(50), each one pump plus a 50 ms sleep, so about 5 s before failing
     * with the awaited text in the message.
     */
    public static View await(Activity a, String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle(50);
            View v = find(a.getWindow().getDecorView(), text);
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no " + text + " on screen");
    }

    private RecordActivity openCloudTab(CameraInfo c) throws InterruptedException {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class).putExtra("CAMERAION", c);
        RecordActivity a = Robolectric.buildActivity(RecordActivity.class, i).setup().get();
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(2);
        return a;
    }

    @Test
    public void listsTodaysRecordingsPlaysDownloadsAndDeletesTheCopy() throws Exception {
        CloudStandIn.pay(account, cam, 1);
        CloudStandIn.seed(account, cam, today + "101500.mp4", "first recording");
        CloudStandIn.seed(account, cam, today + "093000.mp4", "second recording");
        // The .jpg is seeded only so the test can check that the list leaves it out.
        CloudStandIn.seed(account, cam, today + "080000.jpg", "a picture, not listed");
        RecordActivity a = openCloudTab(camera(cam, true));

        // The matching TextView sits two levels below the row, so two getParent calls reach the
        // row whose delegate and button are used below.
        View row = (View) await(a, today + "101500.mp4").getParent().getParent();
        assertNotNull(find(a.getWindow().getDecorView(), today + "093000.mp4"));
        assertEquals(null, find(a.getWindow().getDecorView(), today + "080000.jpg"));

        row.findViewById(R.id.itemdelegate).performClick();
        Intent play = null;
        // Polls up to 100 rounds because the player is started only after work that the click sets
        // off.
        for (int i = 0; i < 100 && play == null; i++) {
            idle(50);
            play = shadowOf(a).getNextStartedActivity();
        }
        assertEquals(PlayActivity_.class.getName(), play.getComponent().getClassName());
        String url = play.getStringExtra("videoPath");
        // Only the part from /cloud/ onward is requested again from the back end's base, so the
        // check does not depend on the host in the URL.
        assertEquals("first recording", CloudStandIn.get(url.substring(url.indexOf("/cloud/"))));

        TextView action = row.findViewById(R.id.btfun);
        assertEquals(a.getString(R.string.download), action.getText().toString());
        action.performClick();
        // The local copy is named camera + "_" + file name in the download folder.
        File copy = new File(FileUtil.downloadDir + "/" + cam + "_" + today + "101500.mp4");
        // Up to 400 rounds, about 20 s; the label turning to delete marks the end of the download.
        for (int i = 0; i < 400 && !action.getText().toString().equals(a.getString(R.string.delete)); i++) {
            idle(50);
        }
        assertEquals(a.getString(R.string.delete), action.getText().toString());
        assertEquals("first recording", new String(java.nio.file.Files.readAllBytes(copy.toPath()), "UTF-8"));

        // The same button now deletes the copy and turns back to download.
        action.performClick();
        idle(200);
        assertFalse(copy.exists());
        assertEquals(a.getString(R.string.download), action.getText().toString());
    }

    @Test
    public void objectStoreCameraListsByKeyAndPlaysTheObjectUrl() throws Exception {
        CloudStandIn.pay(account, cam, 2);
        CloudStandIn.seed(account, cam, today + "120000.mp4", "stored object");
        RecordActivity a = openCloudTab(camera(cam, true));

        View row = (View) await(a, today + "120000.mp4").getParent().getParent();
        row.findViewById(R.id.itemdelegate).performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        String url = play.getStringExtra("videoPath");
        // An object-store plan gives a URL whose path contains /oos/ instead of /cloud/.
        assertEquals("stored object", CloudStandIn.get(url.substring(url.indexOf("/oos/"))));
    }

    @Test
    public void cloudTabOnlyWhileThePlanIsPaid() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class).putExtra("CAMERAION", camera(cam, false));
        RecordActivity a = Robolectric.buildActivity(RecordActivity.class, i).setup().get();
        assertEquals(2, ((ViewPager) a.findViewById(R.id.pager)).getAdapter().getCount());
        // With no payment recorded, the back end reports no device serial for this camera.
        assertTrue(new CloudClient().getCloudStateByDevice(cam).getData().getDeviceSn() == null);
    }
}
