/*
 * Tests the device-recordings page against a local DeviceServer started once for the class. Each
 * test registers a new device with its own uid, builds a CameraInfo that points at the server's
 * address with that device's user and password, and opens RecordActivity on page 1. The page's
 * expandable list is laid out by hand and counted until the day title and recording rows are
 * there. Then one row must start the remote player, a picked date must reload the list for that
 * day, and MediaFetchWrap's password change must match what the device ends up keeping. await is
 * also used by LocalMediaTest.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixtevan.sjkd.lsb.R;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.ui.RecordActivity;
import com.seldeno.homeca.common.ui.RemoteRecordPlayActivity_;
import com.seldeno.homeca.common.wlan.MediaFetchWrap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import homeca.device.DeviceServer;

/** Recordings kept on the device: the day's list, playing one, and the device password. */
@RunWith(RobolectricTestRunner.class)
public class RemoteRecordFragmentTest {
    /**
     * Shared by every test in the class; started in startDevices and stopped in stopDevices.
     */
    static DeviceServer devices;
    private static int next;

    @BeforeClass
    public static void startDevices() throws Exception {
        // Port 0 lets the server take any free port; address() then reports where it is.
        devices = DeviceServer.start(0);
    }

    @AfterClass
    public static void stopDevices() {
        devices.stop();
    }

    /**
     * Each round pumps the main looper before checking, so results posted to the main thread are
     * seen. It allows up to 300 rounds of about 50 ms, roughly 15 s, before failing with what was
     * awaited.
     */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    static CameraInfo camera(DeviceServer.Device d) {
        CameraInfo c = new CameraInfo();
        c.setCamerain(d.uid);
        c.setCameraserverurl(devices.address());
        c.setEquipadmin(d.user);
        c.setEquippass(d.password);
        c.setCameraType(CameraInfo.CameraType.PERSONAL);
        return c;
    }

    @Test
    public void todaysRecordingsListThenOnePlays() throws Exception {
        // The prefix plus the shared counter keeps uids unique across tests, e.g. REC0, then DAY1
        // or PWD1 depending on test order.
        DeviceServer.Device d = devices.add("REC" + (next++), "admin", "pw1234");
        CameraInfo c = camera(d);
        ActivityController<RecordActivity> ctl = Robolectric.buildActivity(RecordActivity.class,
                new Intent().putExtra("CAMERAION", c)).setup();
        RecordActivity a = ctl.get();
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
        // Waits until childCount reports 3, one below the list's own child count.
        await("today's list", () -> childCount(a) == 3);
        ExpandableListView view = expandable(a);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertEquals(today, ((TextView) view.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // The first recording the device gives for today spans 08:00:00 to 08:00:20.
        assertEquals("08:00:00-08:00:20", ((TextView) view.getChildAt(1).findViewById(R.id.title)).getText().toString());

        // Clicks the row at position 2 with its adapter id, as a user tap would.
        view.performItemClick(view.getChildAt(2), 2, view.getItemIdAtPosition(2));
        // The started player is taken from the application's shadow, not from the activity's.
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RemoteRecordPlayActivity_.class.getName(), play.getComponent().getClassName());
        ActivityController<RemoteRecordPlayActivity_> player = Robolectric.buildActivity(RemoteRecordPlayActivity_.class, play).setup();
        // Playback counts as started once the device has logged a VODStartPlayRecord command. The
        // log is read inside a block synchronized on it.
        await("playback", () -> { synchronized (d.log) { return d.log.stream().anyMatch(s -> s.startsWith("VODStartPlayRecord")); } });
        // The player is released before its host activity.
        player.pause().destroy();
        ctl.pause().destroy();
    }

    @Test
    public void aPickedDateListsThatDaysRecordings() throws Exception {
        DeviceServer.Device d = devices.add("DAY" + (next++), "admin", "pw1234");
        ActivityController<RecordActivity> ctl = Robolectric.buildActivity(RecordActivity.class,
                new Intent().putExtra("CAMERAION", camera(d))).setup();
        RecordActivity a = ctl.get();
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
        await("today's list", () -> childCount(a) == 3);
        androidx.appcompat.view.menu.MenuBuilder menu = new androidx.appcompat.view.menu.MenuBuilder(a);
        androidx.fragment.app.Fragment f = a.getSupportFragmentManager().getFragments().stream()
                .filter(RemoteRecordFragment.class::isInstance).findFirst().get();
        f.onCreateOptionsMenu(menu, new androidx.appcompat.view.SupportMenuInflater(a));
        // The first menu item opens a DatePickerDialog, which is fetched as the latest dialog.
        f.onOptionsItemSelected(menu.getItem(0));
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        java.util.Calendar day = java.util.Calendar.getInstance();
        // Calendar.add handles month and year rollover, so two days back from the 1st lands at the
        // end of the previous month.
        day.add(java.util.Calendar.DAY_OF_MONTH, -2);
        // Calendar.MONTH is zero-based, which is what updateDate expects.
        picker.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        String shown = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        // The title must change as well, since a count of 3 also held for today's list.
        await("that day's list", () -> childCount(a) == 3
                && shown.equals(((TextView) expandable(a).getChildAt(0).findViewById(R.id.title)).getText().toString()));
        // Two days back, the device answers with a recording from 08:02:00 to 08:02:20.
        assertEquals("08:02:00-08:02:20", ((TextView) expandable(a).getChildAt(1).findViewById(R.id.title)).getText().toString());
        ctl.pause().destroy();
    }

    @Test
    public void devicePasswordChangeFollowsTheDevicesAnswer() throws Exception {
        DeviceServer.Device d = devices.add("PWD" + (next++), "admin", "pw1234");
        // A thread-safe list, because await's condition reads it while the listener adds to it.
        java.util.List<Object> results = new java.util.concurrent.CopyOnWriteArrayList<>();
        TaskListener listener = new TaskListener() {
            public void onPreExecute(BaseTask task) {
            }

            public void onPostExecute(BaseTask task, android.os.Bundle data) {
                // Each finished task adds its TaskResult, taken from the "RESULT" entry.
                results.add(data.getSerializable("RESULT"));
            }

            public void onProgressUpdate(BaseTask task, android.os.Bundle data) {
            }

            public void onCancelled(BaseTask task, android.os.Bundle data) {
            }
        };
        MediaFetchWrap wrap = new MediaFetchWrap(RuntimeEnvironment.getApplication(), camera(d), listener, null);
        wrap.setCameraPwd("newpw99");
        await("changed", () -> results.size() == 1);
        // The device now holds the new password, and the task reports OK.
        assertEquals("newpw99", d.password);
        assertEquals(com.seldeno.homeca.common.newtask.TaskResult.OK, results.get(0));

        // An empty password is answered with ERRORMODIFYDEVICEPWD, and the device keeps newpw99.
        wrap.setCameraPwd("");
        await("refused", () -> results.size() == 2);
        assertEquals("newpw99", d.password);
        assertEquals(com.seldeno.homeca.common.newtask.TaskResult.ERRORMODIFYDEVICEPWD, results.get(1));
    }

    /**
     * Returns null until the recordings fragment has a view.
     */
    static ExpandableListView expandable(RecordActivity a) {
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof RemoteRecordFragment && f.getView() != null) {
                return ((com.handmark.pulltorefresh.library.PullToRefreshExpandableListView)
                        f.getView().findViewById(R.id.listview)).getRefreshableView();
            }
        }
        return null;
    }

    static int childCount(RecordActivity a) {
        ExpandableListView v = expandable(a);
        // -1 while there is no list, so a wait for 3 keeps going.
        if (v == null) {
            return -1;
        }
        // Robolectric does no layout of its own; a 480x2000 layout makes the list create its rows,
        // and that height limits how many can be counted.
        v.measure(0, 0);
        v.layout(0, 0, 480, 2000);
        return v.getChildCount() - 1;
    }
}
