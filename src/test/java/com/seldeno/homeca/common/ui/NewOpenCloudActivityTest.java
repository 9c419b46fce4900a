/*
 * Robolectric tests of the cloud plan order screen NewOpenCloudActivity_, driven by clicking views
 * found by their text. Each test gets a fresh phone and camera id, builds the screen around a
 * CameraInfo, and taps through plan choice and ordering. It then reads the orders that
 * CloudStandIn lists under /cloudclient/plans. setUp must run first: it starts TestBackEnd and
 * makes the phone the current user's username, and the expected orders carry that phone. The last
 * test reaches the order screen the long way, from DeviceSettingActivity through RecordActivity's
 * options menu.
 */
package com.seldeno.homeca.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;
import com.seldeno.homeca.common.bean.CameraInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import homeca.server.CloudStandIn;
import homeca.server.TestBackEnd;
import unnamed.CloudRecordFragmentTest;

/** Ordering a cloud plan for a camera (billing: the stand-in keeps it unpaid). */
@RunWith(RobolectricTestRunner.class)
public class NewOpenCloudActivityTest {
    /**
     * Static, so each test in the run gets different ids and no test sees another's orders.
     */
    private static int next = 100;
    private String phone, cam;

    @Before
    public void setUp() throws Exception {
        TestBackEnd.start();
        // next++ yields the old value, so the first run gives phone 13500000100 and, with next now
        // 101, camera PLANCAM101.
        phone = "13500000" + (next++);
        cam = "PLANCAM" + next;
        // The assertions expect this name as the order's Account, and also as its Tel when no
        // number is typed.
        HomecaApplication.instance.getCurrentUser().setUsername(phone);
    }

    /**
     * Only the camera id and cloud state are set; setup() carries the screen through resume so its
     * views exist before any search.
     */
    private NewOpenCloudActivity_ open(CameraInfo.CloudState state) {
        CameraInfo c = new CameraInfo();
        c.setCamerain(cam);
        c.setCloudstate(state);
        return Robolectric.buildActivity(NewOpenCloudActivity_.class,
                NewOpenCloudActivity_.intent(RuntimeEnvironment.getApplication()).cameraInfo(c).get()).setup().get();
    }

    /** Taps the form row or button showing text (or the list row holding it). */
    private static void clickRow(Activity a, String text) throws InterruptedException {
        View v = CloudRecordFragmentTest.await(a, text);
        // Climbs from the matched text view until an ancestor has a click listener or sits
        // directly in a ListView, because list rows are tapped through the list rather than
        // through a listener of their own.
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        if (v.hasOnClickListeners()) {
            v.performClick();
        } else {
            ListView list = (ListView) v.getParent();
            // The position and the adapter's id are passed on, so the item listener gets the same
            // arguments as from a real tap.
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        }
    }

    private static String plans() throws Exception {
        // The raw order list is returned as text, and callers match exact substrings, so field
        // order and quoting in it matter.
        return CloudStandIn.get("/cloudclient/plans");
    }

    @Test
    public void orderingAPlanSendsTheRequestShowsItsMessageAndStaysUnpaid() throws Exception {
        NewOpenCloudActivity_ a = open(CameraInfo.CloudState.INACTIVE);
        clickRow(a, a.getString(R.string.openclound_alternative_plan_0));
        // The same intent builds the picker and is the request that receiveResult answers below.
        Intent pick = shadowOf(a).getNextStartedActivity();
        OpenCloudListActivity list = Robolectric.buildActivity(OpenCloudListActivity.class, pick).setup().get();
        clickRow(list, list.getString(R.string.opencloudT2));
        // Picking opencloudT2 must both set a result and finish the picker.
        assertTrue(list.isFinishing());
        // The two activities were built separately, so the picker's result is handed back to the
        // order screen by hand.
        shadowOf(a).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // Waits until the plan row shows the second plan's text.
        CloudRecordFragmentTest.await(a, a.getString(R.string.openclound_alternative_plan_1));

        clickRow(a, a.getString(R.string.open_mobile));
        // Gives the order request time to complete before the dialog is inspected.
        CloudRecordFragmentTest.idle(1000);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // await waits until the countdown text, formatted with 59, appears on the screen.
        CloudRecordFragmentTest.await(a, a.getString(R.string.delayGetResetCodeFormat, 59L));
        assertTrue(CloudRecordFragmentTest.find(d.getWindow().getDecorView(), a.getString(R.string.open_cloud_msg, phone)) != null);
        // Type is the plan picked above, and Paid stays false because nothing pays for it.
        assertTrue(plans(), plans().contains("\"CameraIN\":\"" + cam + "\",\"Account\":\"" + phone + "\",\"Tel\":\"" + phone
                + "\",\"Type\":\"2\",\"Paid\":false"));
        // With the order unpaid, the device's cloud state has no serial.
        assertEquals(null, new unnamed.CloudClient().getCloudStateByDevice(cam).getData().getDeviceSn());
    }

    @Test
    public void aWrongNumberShowsTheServersMessageAndOrdersNothing() throws Exception {
        NewOpenCloudActivity_ a = open(CameraInfo.CloudState.INACTIVE);
        // A number with too few digits is typed, so the server should refuse it.
        EditText tel = CloudRecordFragmentTest.findEdit(a.getWindow().getDecorView());
        tel.requestFocus();
        tel.setText("12345");
        clickRow(a, a.getString(R.string.open_mobile));
        // Polls at most 60 times, 50 ms apart (about three seconds), and stops as soon as a toast
        // exists.
        for (int i = 0; i < 60 && ShadowToast.getLatestToast() == null; i++) {
            CloudRecordFragmentTest.idle(50);
        }
        // If no toast came, this throws and fails the test.
        View toast = ShadowToast.getLatestToast().getView();
        // The text is the server's own message, so it is matched literally rather than through a
        // string resource.
        assertTrue(CloudRecordFragmentTest.find(toast, "Please enter a valid mobile number.") != null);
        // No order for this camera may exist after the refusal.
        assertTrue(!plans().contains(cam));
    }

    @Test
    public void anOrderedPlanFillsInThePhoneItWasOrderedWith() throws Exception {
        // Creates the order straight on the server with a Tel that differs from the username.
        CloudStandIn.get("/cloud/createcloud?Account=" + phone + "&Tel=13911112222&CameraIN=" + cam + "&Type=1");
        // ORDERED makes the screen load the existing order.
        NewOpenCloudActivity_ a = open(CameraInfo.CloudState.ORDERED);
        // Waits up to about three seconds for the phone field to fill in, and the assertion below
        // shows the actual text if it never does.
        for (int i = 0; i < 60 && !"13911112222".equals(CloudRecordFragmentTest.findEdit(a.getWindow().getDecorView()).getText().toString()); i++) {
            CloudRecordFragmentTest.idle(50);
        }
        assertEquals("13911112222", CloudRecordFragmentTest.findEdit(a.getWindow().getDecorView()).getText().toString());
    }

    @Test
    public void aPaidCameraWithFreeOpeningsOffersOpenCloudInItsRecordingsAndTheOrderStaysUnpaid() throws Exception {
        // Records a payment with one free opening for the camera before any screen is built.
        CloudStandIn.get("/cloudclient/pay?account=" + phone + "&camerain=" + cam + "&servertype=1&freecount=1");
        CameraInfo c = CloudRecordFragmentTest.camera(cam, true);
        c.setCamerasn("Porch");
        c.setCameraType(CameraInfo.CameraType.PERSONAL);
        // These user fields are set before DeviceSettingActivity is built.
        HomecaApplication.instance.getCurrentUser().setUserType("0");
        HomecaApplication.instance.getCurrentUser().setAgentid("5000");
        DeviceSettingActivity s = Robolectric.buildActivity(DeviceSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class).putExtra("CAMERAION", c)).setup().get();
        DeviceManageTest.open(s, R.string.record_search);
        RecordActivity r = Robolectric.buildActivity(RecordActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
        ((ViewPager) r.findViewById(R.id.pager)).setCurrentItem(2);
        CloudRecordFragmentTest.idle(500);
        Menu menu = new RoboMenu(r);
        // The options menu is filled by calling onCreatePanelMenu directly on a RoboMenu.
        r.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        MenuItem open = null;
        for (int i = 0; i < menu.size(); i++) {
            // Titles are CharSequences, so String.valueOf turns them into strings for the
            // comparison.
            if (r.getString(R.string.open_cloud).equals(String.valueOf(menu.getItem(i).getTitle()))) {
                open = menu.getItem(i);
            }
        }
        assertTrue(open != null);
        r.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, open);
        Intent order = shadowOf(r).getNextStartedActivity();
        assertEquals(NewOpenCloudActivity_.class.getName(), order.getComponent().getClassName());

        // Built from the intent the menu started, so it carries the camera chosen in the settings
        // screen.
        NewOpenCloudActivity_ a = Robolectric.buildActivity(NewOpenCloudActivity_.class, order).setup().get();
        clickRow(a, a.getString(R.string.open_mobile));
        CloudRecordFragmentTest.await(a, a.getString(R.string.delayGetResetCodeFormat, 59L));
        // Type 1 matches servertype=1 from the payment, yet the new order still stays unpaid.
        assertTrue(plans(), plans().contains("\"CameraIN\":\"" + cam + "\",\"Account\":\"" + phone + "\",\"Tel\":\"" + phone
                + "\",\"Type\":\"1\",\"Paid\":false"));
    }
}
