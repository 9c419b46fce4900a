/*
 * Covers media kept in the app's own folders. Each test writes small JPEG-encoded files, named
 * after the camera id and a timestamp, into FileUtil's video or photo folder, opens RecordActivity
 * or ImageActivity for that camera, and reads back what the day-grouped list shows. The helpers
 * find the list once its fragment has a view, render its groups as text such as "2024-01-02=1
 * 2024-01-03=2", tap grid cells, and drive deletion through the options menu and the support
 * action mode. Playback goes through Robolectric's faked platform player, and the photo pager is
 * measured and laid out by hand so that its pages exist.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.RemoteRecordFragmentTest.await;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixtevan.sjkd.lsb.R;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.ui.ImageActivity;
import com.seldeno.homeca.common.ui.ImagePagerActivity;
import com.seldeno.homeca.common.ui.PlayActivity_;
import com.seldeno.homeca.common.ui.RecordActivity;
import com.seldeno.homeca.common.util.ui.GridViewOfExpandableListView;
import com.seldeno.homeca.common.util.ui.PhotoExpandableListView;

import org.dync.ijkplayerlib.widget.media.IjkVideoView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Snapshots and recordings kept on the phone: the lists by day, the player, the pager, delete. */
@RunWith(RobolectricTestRunner.class)
public class LocalMediaTest {
    /**
     * Gives each test its own uid (LOC:0, LOC:1, ...), so files left in the shared folders by
     * earlier tests are not counted for this camera.
     */
    private static int next;
    private CameraInfo camera;
    private String uid;

    @Before
    public void camera() {
        FileUtil.init(RuntimeEnvironment.getApplication());
        uid = "LOC:" + (next++);
        camera = new CameraInfo();
        camera.setCamerain(uid);
    }

    /** A file of this camera in dir, saved at the time given (yyyyMMddHHmmss), as the live view names it. */
    private String saved(String dir, String time, String ext) throws Exception {
        // The colon becomes a dot in the file name: uid LOC:3 with time 20240103093000 and ".mp4"
        // gives LOC.3_20240103093000.mp4.
        File f = new File(dir, uid.replace(":", ".") + "_" + time + ext);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Every file holds an 8x8 JPEG whatever its extension, including the .mp4 files.
            Bitmap.createBitmap(8, 8, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return f.getPath();
    }

    /**
     * Waits, through RemoteRecordFragmentTest.await, until a fragment of the given type has a
     * view, then returns that view's list.
     */
    private static PhotoExpandableListView list(AppCompatActivity a, Class<?> type) throws InterruptedException {
        List<PhotoExpandableListView> found = new ArrayList<>();
        // The result is put in a list because the lambda cannot assign a local variable.
        await("the list", () -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found.add(f.getView().findViewById(R.id.listview));
                    return true;
                }
            }
            return false;
        });
        return found.get(0);
    }

    /** Day title → number of files, as the list shows them. */
    private static String shown(PhotoExpandableListView lv) {
        // For each group, the title comes from a freshly built group view and the count from the
        // adapter of that day's grid.
        PhotoExpandableListView.PhotoExpandableAdapter ad = (PhotoExpandableListView.PhotoExpandableAdapter) lv.getExpandableListAdapter();
        StringBuilder out = new StringBuilder();
        for (int g = 0; g < ad.getGroupCount(); g++) {
            // The group view is built with a null convertView, so the text comes straight from the
            // adapter and not from any laid-out row.
            out.append(((TextView) ad.getGroupView(g, true, null, lv).findViewById(R.id.title)).getText())
                    .append('=').append(grid(lv, g).getAdapter().getCount()).append(' ');
        }
        return out.toString().trim();
    }

    private static GridViewOfExpandableListView grid(PhotoExpandableListView lv, int group) {
        // Child 0 of a group is taken as the grid holding all of that day's files.
        return (GridViewOfExpandableListView) lv.getExpandableListAdapter().getChildView(group, 0, true, null, lv);
    }

    private static void tap(PhotoExpandableListView lv, int group, int item) {
        // Clicks the cell at position item with no view, using item as the id as well.
        grid(lv, group).performItemClick(null, item, item);
    }

    /** The fragment's "Delete" menu item, then the files tapped, then the action bar's delete. */
    private static void delete(AppCompatActivity a, Fragment f, PhotoExpandableListView lv, int group, int item) throws Exception {
        // The fragment's menu is inflated into a fresh MenuBuilder; its first item must be handled
        // (true) for selection to begin.
        MenuBuilder menu = new MenuBuilder(a);
        f.onCreateOptionsMenu(menu, new SupportMenuInflater(a));
        assertTrue(f.onOptionsItemSelected(menu.getItem(0)));
        tap(lv, group, item);
        // AppCompat keeps the action mode in a private field of its delegate, so it is read by
        // reflection; if that field is renamed, the lookup throws NoSuchFieldException.
        java.lang.reflect.Field field = a.getDelegate().getClass().getDeclaredField("mActionMode");
        field.setAccessible(true);
        ActionMode mode = (ActionMode) field.get(a.getDelegate());
        ((MenuBuilder) mode.getMenu()).performItemAction(mode.getMenu().getItem(0), 0);
    }

    /**
     * Returns the first fragment of the type with no waiting, or null, so it is called only after
     * list() has found the view.
     */
    private static Fragment fragment(AppCompatActivity a, Class<?> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void localVideosAreListedByDayAndOnePlays() throws Exception {
        // Two videos on 2024-01-03 and one on 2024-01-02. The .jpg with the tapped video's stem
        // and the photo in the photo folder must not be counted, which the expected "2024-01-02=1
        // 2024-01-03=2" confirms.
        saved(FileUtil.videoDirPath, "20240103110000", ".mp4");
        String tapped = saved(FileUtil.videoDirPath, "20240103093000", ".mp4");
        saved(FileUtil.videoDirPath, "20240103093000", ".jpg");
        saved(FileUtil.videoDirPath, "20240102100000", ".mp4");
        saved(FileUtil.photoDirPath, "20240104100000", ".jpg");
        // the platform player (faked by Robolectric) takes the file as a 20 s video
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file://" + tapped), new ShadowMediaPlayer.MediaInfo(20000, 0));
        RecordActivity a = Robolectric.buildActivity(RecordActivity.class, new Intent().putExtra("CAMERAION", camera)).setup().get();
        PhotoExpandableListView lv = list(a, VideoListFragment.class);
        // Days run in ascending order, so 2024-01-03 is group 1.
        assertEquals("2024-01-02=1 2024-01-03=2", shown(lv));

        // Item 0 of group 1 is the 09:30 file, which puts it before 11:00 within the day.
        tap(lv, 1, 0);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals("file://" + tapped, play.getStringExtra("videoPath"));
        // Robolectric does not launch started activities, so the player is built by hand from the
        // captured intent.
        ActivityController<PlayActivity_> ctl = Robolectric.buildActivity(PlayActivity_.class, play).setup();
        PlayActivity_ player = ctl.get();
        IjkVideoView video = player.findViewById(R.id.video_view);
        await("playing", video::isPlaying);
        // 20000 ms in the registered media info shows as "00:20".
        assertEquals("00:20", ((TextView) player.findViewById(R.id.tv_total_time)).getText().toString());
        player.findViewById(R.id.play_icon).performClick();
        assertFalse(video.isPlaying());
        // The player is paused and destroyed so it does not outlive the test.
        ctl.pause().destroy();
    }

    @Test
    public void deletingSelectedVideosTakesTheirThumbnailsAndEmptyDays() throws Exception {
        String keep = saved(FileUtil.videoDirPath, "20240103110000", ".mp4");
        String gone = saved(FileUtil.videoDirPath, "20240102100000", ".mp4");
        String thumb = saved(FileUtil.videoDirPath, "20240102100000", ".jpg");
        RecordActivity a = Robolectric.buildActivity(RecordActivity.class, new Intent().putExtra("CAMERAION", camera)).setup().get();
        PhotoExpandableListView lv = list(a, VideoListFragment.class);
        // Group 0, item 0 is the 2024-01-02 video.
        delete(a, fragment(a, VideoListFragment.class), lv, 0, 0);
        assertNull("a tap while selecting opens nothing", shadowOf(a).getNextStartedActivity());
        assertEquals("2024-01-03=1", shown(lv));
        // The thumbnail sharing the video's stem goes with it, and the emptied day disappears from
        // the list.
        assertFalse(new File(gone).exists() || new File(thumb).exists());
        assertTrue(new File(keep).exists());
    }

    @Test
    public void localPhotosAreListedByDayAndOpenInThePager() throws Exception {
        saved(FileUtil.photoDirPath, "20240103093000", ".jpg");
        // 11:00 sorts after 09:30, so this photo is item 1 of group 1.
        String tapped = saved(FileUtil.photoDirPath, "20240103110000", ".jpg");
        saved(FileUtil.photoDirPath, "20240102100000", ".jpg");
        ImageActivity a = Robolectric.buildActivity(ImageActivity.class, new Intent().putExtra("CAMERAION", camera)).setup().get();
        PhotoExpandableListView lv = list(a, PhotoListFragment.class);
        assertEquals("2024-01-02=1 2024-01-03=2", shown(lv));

        tap(lv, 1, 1);
        Intent pager = shadowOf(a).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        Activity p = Robolectric.buildActivity(ImagePagerActivity.class, pager).setup().get();
        ViewPager vp = p.findViewById(R.id.pager);
        // Robolectric does no layout by itself; measuring and laying out the pager makes it create
        // its page views.
        vp.measure(0, 0);
        vp.layout(0, 0, 480, 800);
        assertEquals(1, vp.getCurrentItem());
        List<String> names = new ArrayList<>();
        // Only the pages created so far (the current one and its neighbours) are read, so the
        // check is that the tapped file is among them.
        for (int i = 0; i < vp.getChildCount(); i++) {
            names.add(((TextView) vp.getChildAt(i).findViewById(R.id.info)).getText().toString());
        }
        assertTrue(names.toString(), names.contains(new File(tapped).getName()));
    }

    @Test
    public void aDeletedPhotoLeavesAndANewOneShowsOnReturn() throws Exception {
        String gone = saved(FileUtil.photoDirPath, "20240102100000", ".jpg");
        saved(FileUtil.photoDirPath, "20240103093000", ".jpg");
        // The controller is kept so the activity can be paused and resumed later.
        ActivityController<ImageActivity> ctl = Robolectric.buildActivity(ImageActivity.class, new Intent().putExtra("CAMERAION", camera)).setup();
        ImageActivity a = ctl.get();
        PhotoExpandableListView lv = list(a, PhotoListFragment.class);
        delete(a, fragment(a, PhotoListFragment.class), lv, 0, 0);
        assertFalse(new File(gone).exists());
        assertEquals("2024-01-03=1", shown(lv));

        ctl.pause();
        // A photo added while the activity is paused must show up once it resumes.
        saved(FileUtil.photoDirPath, "20240105080000", ".jpg");
        ctl.resume();
        // The list is looked up again rather than reusing the earlier lv.
        lv = list(a, PhotoListFragment.class);
        assertEquals("2024-01-03=1 2024-01-05=1", shown(lv));
    }
}
