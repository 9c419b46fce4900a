/*
 * Tests the sign-in board screens: the daily history list read from the local database, the push
 * rule and pushed users, and the e-mail recipients. Each test signs in through the shared helper
 * and uses a board id derived from the account, which keeps its data apart from other tests.
 * History rows are inserted straight into the trapinfo table, while push and e-mail settings are
 * checked by reading them back through FaceServerApi after the screens save.
 */
package com.seldeno.homeca.common.ui;

import static com.seldeno.homeca.common.ui.FamilyScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixtevan.sjkd.lsb.R;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.seldeno.homeca.common.bean.HomcaDatabaseHelper;
import com.seldeno.homeca.common.bean.SigninEmailPushItem;
import com.seldeno.homeca.common.bean.SigninPushItems2;
import com.seldeno.homeca.common.bean.TrapInfo;
import com.seldeno.homeca.common.bean.TrapInfoDao;
import com.valratix.quickform.element.QButtonElement;
import com.valratix.quickform.element.QElement;
import com.valratix.quickform.ui.QButtonViewItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import homeca.server.TestBackEnd;
import unnamed.FaceServerApi;
import unnamed.HttpUtil;

@RunWith(RobolectricTestRunner.class)
public class SigninBoardTest {
    private String account, board;

    @Before
    public void signedIn() throws Exception {
        account = signIn();
        // Deriving the board id from the account ties every record to this test's sign-in.
        board = "QDB" + account;
    }

    private static String day(Date d) {
        // Locale.US keeps the digits ASCII, so the strings match both the inserted times and the
        // dates shown on screen.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(d);
    }

    @Test
    public void historyShowsTheDayAPageAtATimeAndMovesByDay() throws Exception {
        Calendar c = Calendar.getInstance();
        Date today = c.getTime();
        c.add(Calendar.DAY_OF_MONTH, -1);
        Date yesterday = c.getTime();
        TrapInfoDao dao = new TrapInfoDao(OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), HomcaDatabaseHelper.class)
                .getConnectionSource(), TrapInfo.class);
        String insert = "INSERT INTO trapinfo (usercelid, userId, trapTime, signType, trapType) VALUES (?, ?, ?, ?, ?)";
        // Twelve records for this account yesterday, at 08:00 to 08:11. Then one record today for
        // another account, which must never show, and one today for this account with sign type 2.
        for (int i = 0; i < 12; i++) {
            dao.executeRaw(insert, account, "Worker " + i, day(yesterday) + String.format(" 08:%02d", i), "1", "0");
        }
        dao.executeRaw(insert, "someone else", "Stranger", day(today) + " 07:00", "1", "0");
        dao.executeRaw(insert, account, "Early bird", day(today) + " 07:30", "2", "0");
        // Releases the reference taken by getHelper above.
        OpenHelperManager.releaseHelper();

        TrapInfoActivity_ a = Robolectric.buildActivity(TrapInfoActivity_.class,
                TrapInfoActivity_.intent(RuntimeEnvironment.getApplication()).camerain(board).date(yesterday).get()).setup().get();
        PullToRefreshListView pull = a.findViewById(R.id.listview);
        ListView list = pull.getRefreshableView();
        // the newest ten records hold one of today and nine of yesterday
        until(() -> rows(list) == 9);
        assertEquals(day(yesterday), ((TextView) a.findViewById(R.id.begin_date)).getText().toString());
        // The item at the header count is the first data row, the day's latest record: Worker 11
        // at 08:11.
        TextView title = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.title);
        assertEquals("Worker 11", title.getText().toString());

        // Pulling up loads the next page, adding yesterday's three remaining records for a total
        // of twelve.
        pullUp(pull);
        until(() -> rows(list) == 12);

        // The next-day action moves the screen to today and updates begin_date. Only this
        // account's own record shows, not the other account's.
        shadowOf(a).clickMenuItem(R.id.nextday_action);
        until(() -> rows(list) == 1);
        assertEquals(day(today), ((TextView) a.findViewById(R.id.begin_date)).getText().toString());

        // Tapping the date opens a picker fragment. The test then calls the activity's
        // positive-button handler directly with yesterday, as confirming that date would, which
        // brings back the first page of nine.
        a.findViewById(R.id.begin_date).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(a.getSupportFragmentManager().getFragments().size() > 0);
        a.onPositiveButtonClicked(1, yesterday); // the date picked in the dialog
        until(() -> rows(list) == 9);
    }

    /** What a pull past the list's end does: the list calls its refresh listener. */
    @SuppressWarnings("unchecked")
    static void pullUp(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> pull) throws Exception {
        // Reads the private listener field by reflection and calls onRefresh directly, with no
        // gesture involved; if the field is renamed, getDeclaredField throws NoSuchFieldException.
        java.lang.reflect.Field f = com.handmark.pulltorefresh.library.PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        f.setAccessible(true);
        ((com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<ListView>) f.get(pull)).onRefresh(pull);
    }

    @Test
    public void pushRuleAndPushedUsersAreSaved() throws Exception {
        // Starts the test back end and registers two face users on this board through setuserinfo:
        // Ann with id 7 and Bob with id 9.
        String face = TestBackEnd.start() + "/face/api/setuserinfo?DevSn=" + board;
        HttpUtil.httpGet(face + "&UserId=7&UserName=Ann", null);
        HttpUtil.httpGet(face + "&UserId=9&UserName=Bob", null);
        SigninPushAddActivity_ a = Robolectric.buildActivity(SigninPushAddActivity_.class,
                SigninPushAddActivity_.intent(RuntimeEnvironment.getApplication()).camerain(board).get()).setup().get();
        // The users section is checked for only after the screen has built it, so its absence
        // means loading is still running.
        until(() -> a.rootElement.sectionWithKey("users") != null);
        assertEquals(2, a.rootElement.sectionWithKey("users").visibleNumberOfElements());

        // Turns the rule on and marks the second visible user, the one later expected as id 9; the
        // save action must then be visible.
        a.rootElement.elementWithKey("state").setValue(true);
        ((QElement) a.rootElement.sectionWithKey("users").getVisibleElementForIndex(1)).setValue(true);
        assertTrue(a.saveMenuItem.isVisible());
        shadowOf(a).clickMenuItem(R.id.save_action);
        until(() -> a.getString(R.string.op_succeed).equals(lastToast()));

        // Reads back what was saved: a push rule of 1 and user 9 as the only pushed user.
        assertEquals(1, (int) FaceServerApi.getpushrule(board, account).getData());
        SigninPushItems2 pushed = FaceServerApi.getTrapRecordPush2(board, account).getData();
        assertEquals(1, pushed.getPushUsers().size());
        assertEquals(9, pushed.getPushUsers().get(0).getUserId());
    }

    @Test
    public void emailRecipientIsAddedThenRemoved() throws Exception {
        // Starts from an empty recipient list for this board and account.
        SigninEmailAddActivity_ add = Robolectric.buildActivity(SigninEmailAddActivity_.class,
                SigninEmailAddActivity_.intent(RuntimeEnvironment.getApplication()).camerain(board)
                        .signinEmailPushItems(new ArrayList<SigninEmailPushItem>()).userid(account).get()).setup().get();
        add.rootElement.elementWithKey("name").setValue("Office");
        add.rootElement.elementWithKey("email").setValue("office@example.com");
        ListView form = add.listview;
        // The save button is the fourth element of the first section, and performAction needs its
        // view item, built at the same adapter position 3.
        QButtonElement save = (QButtonElement) add.rootElement.getSections().get(0).getElements().get(3);
        save.performAction((QButtonViewItem) form.getAdapter().getView(3, null, form));
        // The form finishes once the save has gone through, and the saved address is then the
        // first e-mail push item on the server.
        until(add::isFinishing);
        assertEquals("office@example.com", FaceServerApi.getTrapRecordEmailPush(board, account).getData().getEmailPushItems().get(0).getEmail());

        SigninEmailListActivity_ list = Robolectric.buildActivity(SigninEmailListActivity_.class,
                SigninEmailListActivity_.intent(RuntimeEnvironment.getApplication()).camerain(board).get()).setup().get();
        until(() -> rows(list.listview) == 1);
        android.view.View row = list.listview.getAdapter().getView(0, null, list.listview);
        // Each row shows the recipient as the name followed by the address in parentheses.
        assertEquals("Office(office@example.com)", ((TextView) row.findViewById(R.id.title1)).getText().toString());
        // The trash icon removes the entry without a dialog: the row goes, a toast appears, and
        // the server list is empty afterwards.
        row.findViewById(R.id.trash).performClick();
        until(() -> rows(list.listview) == 0 && lastToast() != null);
        assertTrue(FaceServerApi.getTrapRecordEmailPush(board, account).getData().getEmailPushItems().isEmpty());
    }
}
