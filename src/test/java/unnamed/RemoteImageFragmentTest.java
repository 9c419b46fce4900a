/*
 * Shows RemoteImageFragment inside CloudHostActivity for a paid camera whose files are seeded on
 * the test back end, then waits for the day's grid and checks that only the two .jpg files are in
 * it. Tapping a cell opens RemoteImagePagerActivity, built by hand, which must show the camera
 * name with the timestamp and save the picture to the download folder. Its share item must then
 * produce a chooser wrapping an ACTION_SEND whose stream file is not empty.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ixtevan.sjkd.lsb.R;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.ui.RemoteImagePagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import homeca.server.CloudStandIn;
import homeca.server.TestBackEnd;

/** Cloud photos of a camera: the grid of a day, one picture, sharing it. */
@RunWith(RobolectricTestRunner.class)
public class RemoteImageFragmentTest {
    private final String today = new SimpleDateFormat("yyyyMMdd").format(new Date());

    @Before
    public void setUp() throws Exception {
        TestBackEnd.start();
        FileUtil.init(RuntimeEnvironment.getApplication());
        // Cleared so the test does not start with a token set by another test.
        CloudService.accessToken = "";
    }

    @Test
    public void gridOfTodayOpensAPictureAndSharesIt() throws Exception {
        CloudStandIn.pay("13600000001", "PHOTOCAM1", 1);
        CloudStandIn.seed("13600000001", "PHOTOCAM1", today + "101010.jpg", "picture one");
        CloudStandIn.seed("13600000001", "PHOTOCAM1", today + "111111.jpg", "picture two");
        CloudStandIn.seed("13600000001", "PHOTOCAM1", today + "121212.mp4", "a recording, not shown");
        CameraInfo cam = CloudRecordFragmentTest.camera("PHOTOCAM1", true);
        // The trailing space separates the name from the timestamp in the pager's title, as in
        // "Hall " + today + "111111".
        cam.setCamerasn("Hall ");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CloudHostActivity.class)
                .putExtra("fragment", RemoteImageFragment.class.getName()).putExtra("CAMERAION", cam);
        CloudHostActivity host = Robolectric.buildActivity(CloudHostActivity.class, i).setup().get();

        // Waits until some visible text equals the bare date.
        CloudRecordFragmentTest.await(host, today);
        GridView grid = ((PullToRefreshGridView) host.findViewById(R.id.listview)).getRefreshableView();
        // Three files were seeded, but the .mp4 is left out, leaving 2.
        assertEquals(2, grid.getAdapter().getCount());

        // Cell 0 leads to the 11:11:11 picture, so the grid puts the later of the two first.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(RemoteImagePagerActivity.class.getName(), open.getComponent().getClassName());
        RemoteImagePagerActivity pager = Robolectric.buildActivity(RemoteImagePagerActivity.class, open).setup().get();
        CloudRecordFragmentTest.await(pager, "Hall " + today + "111111");
        File saved = new File(FileUtil.downloadDir + "/PHOTOCAM1_" + today + "111111.jpg");
        // Up to 100 rounds of idle(50) for the background download to finish.
        for (int n = 0; n < 100 && !saved.exists(); n++) {
            CloudRecordFragmentTest.idle(50);
        }
        assertTrue(saved.exists());

        // The menu item carries only the share title and no id.
        pager.onOptionsItemSelected(new RoboMenuItem().setTitle(pager.getString(R.string.share)));
        Intent chooser = shadowOf(pager).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri png = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(png.getPath()).length() > 0);
    }
}
