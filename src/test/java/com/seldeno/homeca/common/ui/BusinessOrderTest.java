/*
 * Robolectric tests for the business order screens against TestBackEnd. Every test starts from a
 * fresh active account that is logged in through ServerApi, which leaves that account in the
 * application state the screens read. Orders are placed either through InsertOrderActivity or
 * directly with ServerApi.insertOrder. They are then checked in the back end's business listing,
 * which carries each order as a JSON fragment, and on OrderListActivity and
 * FllowOrderListActivity. Changing or deleting an order goes through ModifyFllowOrderActivity,
 * which is built from the intent a list row starts. Typing, toast, dialog and wait helpers come
 * from AccountScreens, and account creation and lookup come from BusinessAccountTest.
 */
package com.seldeno.homeca.common.ui;

import static com.seldeno.homeca.common.ui.AccountScreens.*;
import static com.seldeno.homeca.common.ui.BusinessAccountTest.business;
import static com.seldeno.homeca.common.ui.BusinessAccountTest.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import homeca.server.TestBackEnd;
import unnamed.ServerApi;

/** The business portal's orders: placing one, searching orders and placed orders, changing and deleting one. */
@RunWith(RobolectricTestRunner.class)
public class BusinessOrderTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The yyyy-MM-dd text of the current day in the default time zone. It is fixed when the test
     * object is built and compared with order dates both on screen and in the listing.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    /**
     * Set in loggedIn before each test and used by the tests as the logged-in account's number.
     */
    private String phone;

    /** A logged-in business account. */
    @Before
    public void loggedIn() throws Exception {
        ServerApi.baseUrl = TestBackEnd.start() + "/serverapi/";
        phone = business("&state=active&password=secret1");
        // "0" is success. The direct call stores the account in the application, so order screens
        // built afterwards act for it.
        assertEquals("0", new ServerApi().LoginBusiness(phone, "secret1"));
    }

    private String submit(InsertOrderActivity screen, String customer, String count) throws Exception {
        // Only the customer number and the count are typed. Plan type, plan and date keep whatever
        // the screen already holds.
        type(screen, R.id.mobilephoneacc, customer);
        type(screen, R.id.ordernum, count);
        screen.findViewById(R.id.submit).performClick();
        // Every submission goes through a confirmation dialog that must appear within 2 s. The
        // refusals in orderRefusals are reached through that same confirmation.
        click(dialog(screen, 2000), app.getString(R.string.done_action));
        return toast(5000);
    }

    private InsertOrderActivity orderScreen(int planType) throws Exception {
        InsertOrderActivity screen = Robolectric.buildActivity(InsertOrderActivity.class).setup().get();
        ((Spinner) screen.findViewById(R.id.taotype)).setSelection(planType);
        idle(100);
        return screen;
    }

    @Test
    public void placeAGroupPlanOrder() throws Exception {
        InsertOrderActivity screen = orderScreen(1);
        Spinner plans = screen.findViewById(R.id.jutitao);
        assertEquals("Home care, 1 camera", plans.getSelectedItem());
        // The second group plan is stored as ServicePlan G2, as the listing check below shows.
        plans.setSelection(1);
        assertEquals(app.getString(R.string.insertsuccess), submit(screen, "13800001111", "3"));
        // The back end keeps orders in its listing as JSON. The fragment checks customer, plan,
        // today's date and the count of 3 together, in the order the back end writes them.
        assertTrue(server(phone), TestBackEnd.test("business").contains(
                "\"UserCelId\":\"13800001111\",\"AgentId\":\"5000\",\"ServicePlan\":\"G2\",\"OrderDate\":\"" + today + "\",\"OrderCount\":\"3\""));
    }

    @Test
    public void orderRefusalsShowTheirMessages() throws Exception {
        InsertOrderActivity screen = orderScreen(0);
        assertEquals("Beijing home care", ((Spinner) screen.findViewById(R.id.jutitao)).getSelectedItem());
        // A count of 0 gives nubmernull, and a seven-digit customer number gives requesterror.
        assertEquals(app.getString(R.string.nubmernull), submit(screen, "13800001111", "0"));
        assertEquals(app.getString(R.string.requesterror), submit(screen, "1380000", "2"));
        ((TextView) screen.findViewById(R.id.inputtime)).setText("2001-01-01");
        // A past date returns the back end's own message text rather than a string resource.
        assertEquals("The order date 2001-01-01 has passed.", submit(screen, "13800001111", "2"));
        ((TextView) screen.findViewById(R.id.inputtime)).setText(today);
        // Swapping the number in the business user makes the same open screen submit as another
        // account. Under review, closed and unknown accounts then get the same messages as at
        // login.
        HomecaApplication.instance.getBui().setMobilePhone(business("&password=secret1"));
        assertEquals(app.getString(R.string.userloading), submit(screen, "13800001111", "2"));
        HomecaApplication.instance.getBui().setMobilePhone(business("&state=closed&password=secret1"));
        assertEquals(app.getString(R.string.userqu), submit(screen, "13800001111", "2"));
        HomecaApplication.instance.getBui().setMobilePhone("13000000000");
        assertEquals(app.getString(R.string.nousers), submit(screen, "13800001111", "2"));
    }

    private static String row(ListView list, int i, int id) {
        // Inflates row i fresh, with no view to reuse, and reads the text of one of its TextViews.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void orderSearchByDatesPagesThroughTheOrders() throws Exception {
        // Inserted straight through ServerApi. The list search below then shows 12 rows over pages
        // of 10 and 2.
        assertEquals("0", new ServerApi().insertOrder("13800002222", "G1", "2", "12", today));
        String listing = TestBackEnd.test("business");
        // Cuts the Id out of the last order in the listing. The +7 skips the seven characters of
        // {"Id":" and the end is the quote before this customer's fields. For example,
        // {"Id":"42","UserCelId":"13800002222" gives "42". This relies on the new order being the
        // last one in the listing.
        String id = listing.substring(listing.lastIndexOf("{\"Id\":\"") + 7, listing.lastIndexOf("\",\"UserCelId\":\"13800002222"));
        // Marks one order as paid, so row 0 shows moneysended while row 1 keeps moneyfail.
        TestBackEnd.test("business?order=ORD" + id + "-1&paid=true");
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        list.findViewById(R.id.nextpager).performClick();
        // Paging before any search is refused with pleasesearch.
        assertEquals(app.getString(R.string.pleasesearch), toast(1000));
        list.findViewById(R.id.starttime).performClick();
        // Tapping the start date opens a date dialog. Confirming it without a change fills in
        // today.
        click(dialog(list, 2000), app.getString(R.string.done_action));
        assertEquals(today, ((TextView) list.findViewById(R.id.starttime)).getText().toString());
        list.findViewById(R.id.search).performClick();
        ListView rows = list.findViewById(R.id.listview);
        // The search answer arrives asynchronously, so the loop idles 50 ms at a time, up to 100
        // rounds (about 5 s), until rows appear.
        for (int i = 0; i < 100 && rows.getAdapter().getCount() == 0; i++) {
            idle(50);
        }
        assertEquals(10, rows.getAdapter().getCount());
        assertEquals("2", ((TextView) list.findViewById(R.id.pagecount)).getText().toString());
        assertEquals("13800002222", row(rows, 0, R.id.account));
        assertEquals("Home care, 1 camera", row(rows, 0, R.id.taocan));
        assertEquals(app.getString(R.string.waitorder), row(rows, 0, R.id.state));
        assertEquals(app.getString(R.string.moneysended), row(rows, 0, R.id.money));
        assertEquals(app.getString(R.string.moneyfail), row(rows, 1, R.id.money));

        list.findViewById(R.id.nextpager).performClick();
        for (int i = 0; i < 100 && rows.getAdapter().getCount() != 2; i++) {
            idle(50);
        }
        assertEquals("2", ((TextView) list.findViewById(R.id.page)).getText().toString());
        assertEquals(2, rows.getAdapter().getCount());
        // Going forward from the last page is refused with endpager and does not reload.
        list.findViewById(R.id.nextpager).performClick();
        assertEquals(app.getString(R.string.endpager), toast(1000));
        // The lastpager button goes back a page, from page 2 to page 1. Pressing it again on page
        // 1 is refused with toppager.
        list.findViewById(R.id.lastpager).performClick();
        for (int i = 0; i < 100 && rows.getAdapter().getCount() != 10; i++) {
            idle(50);
        }
        assertEquals("1", ((TextView) list.findViewById(R.id.page)).getText().toString());
        list.findViewById(R.id.lastpager).performClick();
        assertEquals(app.getString(R.string.toppager), toast(1000));
    }

    @Test
    public void placedOrderOpensChangesAndDeletesAndTheListReloads() throws Exception {
        assertEquals("0", new ServerApi().insertOrder("13800003333", "G3", "2", "4", today));
        FllowOrderListActivity list = Robolectric.buildActivity(FllowOrderListActivity.class).setup().get();
        list.findViewById(R.id.search).performClick();
        ListView rows = list.findViewById(R.id.listview);
        for (int i = 0; i < 100 && rows.getAdapter().getCount() == 0; i++) {
            idle(50);
        }
        // The account is fresh, so the one order inserted above is the only row.
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Shop care, 4 cameras", row(rows, 0, R.id.taocan));
        assertEquals(app.getString(R.string.nohavefinish), row(rows, 0, R.id.orderhavefinish));
        // The item click starts the change screen. The intent it starts is used to build that
        // screen, because Robolectric does not launch it by itself.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent open = started(1000);
        assertEquals(ModifyFllowOrderActivity.class.getName(), open.getComponent().getClassName());

        ModifyFllowOrderActivity modify = Robolectric.buildActivity(ModifyFllowOrderActivity.class, open).setup().get();
        idle(100);
        // The change screen preselects the group type and the order's plan from the data in the
        // intent.
        assertEquals(app.getString(R.string.grouptype), ((Spinner) modify.findViewById(R.id.taotype)).getSelectedItem());
        assertEquals("Shop care, 4 cameras", ((Spinner) modify.findViewById(R.id.jutitao)).getSelectedItem());
        type(modify, R.id.ordernum, "6");
        modify.findViewById(R.id.modify).performClick();
        assertEquals(app.getString(R.string.modifysucc), toast(5000));
        assertTrue(modify.isFinishing());
        // After the change, the open list reloads without another search. The loop waits up to
        // about 5 s for the row's count to read 6.
        for (int i = 0; i < 100 && !"6".equals(row(rows, 0, R.id.onlynum)); i++) {
            idle(50);
        }
        assertEquals("6", row(rows, 0, R.id.onlynum));

        // Reopened from the same intent to delete the order that was just changed.
        modify = Robolectric.buildActivity(ModifyFllowOrderActivity.class, open).setup().get();
        modify.findViewById(R.id.del).performClick();
        click(dialog(modify, 2000), app.getString(R.string.done_action));
        // the delete's own toast may come before the reloaded list's
        String shown = toast(5000);
        // The reloaded, empty list shows noorderinfo. It is accepted whether it is the first or
        // the second toast to appear.
        assertEquals(app.getString(R.string.noorderinfo), app.getString(R.string.noorderinfo).equals(shown) ? shown : toast(5000));
        assertTrue(modify.isFinishing());
        assertTrue(!TestBackEnd.test("business").contains("13800003333"));
        // The list has reloaded to empty, and the customer number is gone from the back end.
        assertEquals(0, rows.getAdapter().getCount());
    }

    @Test
    public void changedOrderKeepsItsOrderDate() throws Exception {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        // A date one day ahead, so the order date is not refused as already past when the order is
        // changed.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        assertEquals("0", new ServerApi().insertOrder("13800004444", "G1", "2", "2", tomorrow));
        FllowOrderListActivity list = Robolectric.buildActivity(FllowOrderListActivity.class).setup().get();
        list.findViewById(R.id.search).performClick();
        ListView rows = list.findViewById(R.id.listview);
        for (int i = 0; i < 100 && rows.getAdapter().getCount() == 0; i++) {
            idle(50);
        }
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        ModifyFllowOrderActivity modify = Robolectric.buildActivity(ModifyFllowOrderActivity.class, started(1000)).setup().get();
        idle(100);
        // The change screen shows the stored order date, not today.
        assertEquals(tomorrow, ((TextView) modify.findViewById(R.id.inputtime)).getText().toString());
        type(modify, R.id.ordernum, "3");
        modify.findViewById(R.id.modify).performClick();
        assertEquals(app.getString(R.string.modifysucc), toast(5000));
        String listing = TestBackEnd.test("business");
        // After only the count is changed, the stored order still carries tomorrow's date.
        assertTrue(listing, listing.contains("\"UserCelId\":\"13800004444\",\"AgentId\":\"5000\",\"ServicePlan\":\"G1\",\"OrderDate\":\"" + tomorrow + "\",\"OrderCount\":\"3\""));
    }
}
