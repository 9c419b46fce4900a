/*
 * Each test gets a fresh owner and camera registered on the test back end by owner(), then reaches
 * the alarm screens as a user does. fromSettings builds DeviceSettingActivity for a CameraInfo,
 * opens an item by its label and returns the intent that item starts; schedule() and messages()
 * build that intent into AlarmTimeCheckActivity_ or AlarmListActivity_. The schedule tests read
 * the 24 hour checkboxes as a bit mask through hours(), and the message tests seed alarms on the
 * back end and read list rows through row(). DeviceManageTest supplies idle, open, text and toast,
 * and AccountScreens supplies the dialog helpers.
 */
package com.seldeno.homeca.common.ui;

import static com.seldeno.homeca.common.ui.DeviceManageTest.idle;
import static com.seldeno.homeca.common.ui.DeviceManageTest.open;
import static com.seldeno.homeca.common.ui.DeviceManageTest.text;
import static com.seldeno.homeca.common.ui.DeviceManageTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;
import com.seldeno.homeca.common.bean.AlarmSetting;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.services.Command;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import homeca.server.TestBackEnd;
import unnamed.ServerApi;

/** A camera's alarm schedule and its alarm messages, opened from the device settings screen. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    /**
     * Its last digit goes into every id, so owners made within one nanoTime reading still differ.
     */
    private static int next;
    private String id;

    @Before
    public void owner() throws Exception {
        TestBackEnd.start();
        // nanoTime % 10^7 gives up to 7 digits and the counter adds an eighth; for example 1234567
        // with counter 3 gives n = 12345673, owner 13912345673 and camera ALM12345673.
        long n = System.nanoTime() % 10000000L * 10 + next++ % 10;
        String owner = String.format("139%08d", n % 100000000L);
        id = "ALM" + n;
        // Registers the owner's account under agent 5000 and then the camera as owned by that
        // account, in that order.
        TestBackEnd.test("account?usercelid=" + owner + "&password=abc12345&agentid=5000&phone=" + owner);
        TestBackEnd.test("device?camerain=" + id + "&owner=" + owner);
        // The app's signed-in user mirrors that account, so the screens' requests go out as the
        // camera's owner.
        User user = HomecaApplication.instance.getCurrentUser();
        user.setUsername(owner);
        user.setPassword("abc12345");
        user.setAgentid("5000");
        user.setUserType("0");
        user.setSessionid("session");
    }

    private CameraInfo camera(boolean online) {
        CameraInfo c = new CameraInfo();
        c.setCamerain(id);
        c.setCamerasn("SN-" + id);
        c.setCamera_type("");
        c.setSupportservice("");
        c.setCameraType(CameraInfo.CameraType.PERSONAL);
        // The online flag decides whether the settings screen opens messages at all (see
        // offlineCameraOpensNoMessages).
        c.setOnline(online);
        c.setStatus("1");
        // The active date is one day back and the end date one day ahead, so the current time
        // falls inside the window.
        c.setActivedate(new Date(System.currentTimeMillis() - 86400000L));
        c.setDeactivedate(new Date(System.currentTimeMillis() + 86400000L));
        return c;
    }

    /** Opens the item on the device settings screen and returns the intent it starts. */
    private Intent fromSettings(CameraInfo c, int item) {
        Intent i = new Intent(HomecaApplication.instance, DeviceSettingActivity.class).putExtra("CAMERAION", c);
        DeviceSettingActivity s = Robolectric.buildActivity(DeviceSettingActivity.class, i).setup().get();
        open(s, item);
        // Returns null when the item started nothing, which the offline test checks directly.
        return shadowOf(s).getNextStartedActivity();
    }

    // ---- job 9: alarm schedule

    private AlarmTimeCheckActivity_ schedule() throws Exception {
        Intent i = fromSettings(camera(true), R.string.alarmAllset);
        assertEquals(AlarmTimeCheckActivity_.class.getName(), i.getComponent().getClassName());
        AlarmTimeCheckActivity_ a = Robolectric.buildActivity(AlarmTimeCheckActivity_.class, i).setup().get();
        // Gives the screen a second to load the camera's alarm setting from the server before the
        // checkboxes are read.
        idle(1000);
        return a;
    }

    /** The checked hours as a mask (bit n = hour n). */
    private static int hours(AlarmTimeCheckActivity a) {
        int mask = 0;
        for (int h = 0; h < 24; h++) {
            // Hour h sets bit h when its box is checked, so all 24 hours checked give 0xFFFFFF.
            mask |= (a.timeChecks.get(h).isChecked() ? 1 : 0) << h;
        }
        return mask;
    }

    /**
     * Bits 0 to 7 and 22 to 23, that is hours 00 to 07 and 22 to 23, giving 0xC000FF; hours 08 to
     * 21 form the day range.
     */
    private static final int NIGHT = 0xFF | 0xC00000;

    @Test
    public void changeSchedule() throws Exception {
        AlarmSetting bound = new AlarmSetting(AlarmSetting.INIT_ADD);
        bound.setCameraIN(id);
        // alarmBind returns 0 on success; a freshly bound camera should then read as every hour on
        // with the switch on.
        assertEquals(0, new Command().alarmBind(bound)); // as binding a device does
        AlarmTimeCheckActivity_ a = schedule();
        assertEquals(0xFFFFFF, hours(a));
        assertTrue(a.alarmSwitch.isChecked());
        CheckBox day = a.findViewById(R.id.checkboxDayTime);
        // The first click checks the day range and the second clears it, taking 0xFFFFFF down to
        // 0xC000FF.
        day.performClick();
        day.performClick(); // off again: clears 08-21
        assertEquals(NIGHT, hours(a));
        // Checking and then unchecking the night range also clears the night hours still set,
        // leaving 0.
        a.findViewById(R.id.checkboxNightTime).performClick();
        a.findViewById(R.id.checkboxNightTime).performClick();
        assertEquals(0, hours(a));
        a.findViewById(R.id.checkboxNightTime).performClick();
        assertEquals(NIGHT, hours(a));
        a.findViewById(R.id.btnSave).performClick();
        assertEquals(text(R.string.setalarmsucc), toast());
        // Opening the screen again reads the setting back from the server, which proves the save
        // reached it.
        assertEquals(NIGHT, hours(schedule()));
    }

    @Test
    public void scheduleErrors() throws Exception {
        // never bound: the server holds no setting, no hour is shown
        AlarmTimeCheckActivity_ a = schedule();
        assertEquals(0, hours(a));
        assertFalse(a.alarmSwitch.isChecked());
        // the alarm server does not answer: saving fails
        String url = ServerApi.baseUrl;
        // Port 1 on the loopback address refuses connections; the finally block restores the real
        // base so later tests reach the server.
        ServerApi.baseUrl = "http://127.0.0.1:1/serverapi/";
        try {
            a.findViewById(R.id.btnSave).performClick();
            assertEquals(text(R.string.setalarmfail), toast());
        } finally {
            ServerApi.baseUrl = url;
        }
    }

    // ---- job 10: alarm messages

    private AlarmListActivity_ messages(int alarms, int externalAt) throws Exception {
        // Alarm i is stamped at second i, so later alarms are newer; the one at externalAt is sent
        // with rea=2 and the others with rea=1, and -1 sends none with rea=2.
        for (int i = 0; i < alarms; i++) {
            TestBackEnd.test("alarm?uid=" + id + "&rea=" + (i == externalAt ? 2 : 1) + "&time=2024-05-01%2010:00:" + String.format("%02d", i));
        }
        Intent i = fromSettings(camera(true), R.string.message);
        assertEquals(AlarmListActivity_.class.getName(), i.getComponent().getClassName());
        AlarmListActivity_ a = Robolectric.buildActivity(AlarmListActivity_.class, i).setup().get();
        idle(1000);
        return a;
    }

    private static String row(AlarmListActivity a, int i) {
        // Builds a row from the adapter with no recycled view and reads its title, as the list
        // would show it.
        return ((TextView) a.adapter.getView(i, null, a.listView.getRefreshableView()).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void listDeleteAndClear() throws Exception {
        // Twelve alarms, with the newest one, at second 11, sent with rea=2.
        AlarmListActivity_ a = messages(12, 11);
        // The first page holds ten alarms, newest first, so the rea=2 alarm at second 11 heads the
        // list with the out_alarm text.
        assertEquals(10, a.adapter.getCount());
        assertEquals(text(R.string.out_alarm) + " 2024-05-01 10:00:11", row(a, 0));
        assertEquals(text(R.string.moving_alarm) + " 2024-05-01 10:00:10", row(a, 1));
        // Pulling up loads the next page, adding the remaining two; the oldest, at second 00, ends
        // up in row 11.
        new AlarmListRefreshListener(a).onPullUpToRefresh(a.listView);
        idle(1000);
        assertEquals(12, a.adapter.getCount());
        assertEquals(text(R.string.moving_alarm) + " 2024-05-01 10:00:00", row(a, 11));
        // delete the newest: the list reloads from the first page
        a.adapter.getView(0, null, a.listView.getRefreshableView()).findViewById(R.id.trash).performClick();
        idle(1000);
        assertEquals(text(R.string.moving_alarm) + " 2024-05-01 10:00:10", row(a, 0));
        // The back end no longer holds the deleted alarm.
        assertFalse(TestBackEnd.test("alarm?uid=" + id).contains("10:00:11"));
        // clear all, confirmed
        shadowOf(a).clickMenuItem(R.id.clear_action);
        // Clearing asks for confirmation first; the dialog must show the isdelalarminfo text
        // before done_action is clicked.
        DialogFragment d = AccountScreens.dialog(a, 2000);
        assertTrue(AccountScreens.shows(d, text(R.string.isdelalarminfo)));
        AccountScreens.click(d, text(R.string.done_action));
        assertEquals(text(R.string.clearAlarminfosucc), toast());
        idle(500);
        assertEquals(0, a.adapter.getCount());
        // The back end's alarm answer carries no Guid, so no alarm is left for the camera.
        assertFalse(TestBackEnd.test("alarm?uid=" + id).contains("Guid"));
    }

    @Test
    public void pullUpOnLastPageAddsNothing() throws Exception {
        // Three alarms fit in the first page, so pulling up finds nothing more to add.
        AlarmListActivity_ a = messages(3, -1);
        new AlarmListRefreshListener(a).onPullUpToRefresh(a.listView);
        idle(500);
        assertEquals(3, a.adapter.getCount());
    }

    @Test
    public void offlineCameraOpensNoMessages() throws Exception {
        // An offline camera: the message item must toast notonline and start no screen.
        Intent i = new Intent(HomecaApplication.instance, DeviceSettingActivity.class).putExtra("CAMERAION", camera(false));
        DeviceSettingActivity s = Robolectric.buildActivity(DeviceSettingActivity.class, i).setup().get();
        open(s, R.string.message);
        assertEquals(text(R.string.notonline), toast());
        assertNull(shadowOf(s).getNextStartedActivity());
    }
}
