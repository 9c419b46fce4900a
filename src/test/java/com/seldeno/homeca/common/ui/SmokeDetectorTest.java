/*
 * Tests the smoke detector screens: binding a detector from the form, refusing a detector already
 * bound, and the log screen's day view, alarm filter and unbind. Detector serials are SD followed
 * by the signed-in account. Report posts and SmokeApi calls set up or check data directly against
 * the back end, outside the UI.
 */
package com.seldeno.homeca.common.ui;

import static com.seldeno.homeca.common.ui.FamilyScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ixtevan.sjkd.lsb.R;
import com.seldeno.homeca.common.bean.SmokeDevice;
import com.valratix.quickform.element.QButtonElement;
import com.valratix.quickform.ui.QButtonViewItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.SmokeApi;

@RunWith(RobolectricTestRunner.class)
public class SmokeDetectorTest {
    private String account;
    /**
     * Formatted as yyyy-MM-dd with Locale.US, so report times built from it fall on today's date.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

    @Before
    public void signedIn() throws Exception {
        account = signIn();
    }

    private BindSmokeActivity_ bindForm(String sn) throws Exception {
        // Fills in serial and name, then fires the bind element through its view item, built at
        // adapter position 2.
        BindSmokeActivity_ a = Robolectric.buildActivity(BindSmokeActivity_.class).setup().get();
        a.root.elementWithKey("sn").setValue(sn);
        a.root.elementWithKey("name").setValue("Hall");
        QButtonElement bind = (QButtonElement) a.root.elementWithKey("bind");
        bind.performAction((QButtonViewItem) a.listView.getAdapter().getView(2, null, a.listView));
        return a;
    }

    @Test
    public void bindFormBindsTheDetectorToTheAccount() throws Exception {
        BindSmokeActivity_ a = bindForm("SD" + account);
        until(a::isFinishing);
        assertEquals(a.getString(R.string.op_succeed), lastToast());
        // A report for the serial is answered with Code 0, which the test takes as proof that the
        // binding reached the back end.
        assertTrue(post("/smoke/report", "{\"Sn\":\"SD" + account + "\",\"Time\":\"" + today + " 08:00:00\"}").contains("\"Code\":0"));
    }

    @Test
    public void bindingABoundDetectorShowsTheRefusalAndKeepsTheForm() throws Exception {
        // Binding the serial to another account first makes the form's attempt fail. The back
        // end's refusal message is shown as the toast, and the form stays open.
        SmokeApi.bind("p", "someone", "", "", "SD" + account, "n", 0, 0, "");
        BindSmokeActivity_ a = bindForm("SD" + account);
        until(() -> lastToast() != null);
        assertEquals("this detector is already bound", lastToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void logShowsTheDayAndTheFilterKeepsAlarmsThenUnbindRemovesTheDetector() throws Exception {
        String sn = "SD" + account;
        // The bind call returns the new detector id as a string in its data.
        int id = Integer.parseInt(SmokeApi.bind("p", account, account, "", sn, "Hall", 0, 0, "").getData());
        // Two reports today: one at 08:00 with Alarm 0 and one at 09:00 with Alarm 1. The filter
        // later drops the list from two rows to one.
        post("/smoke/report", "{\"Sn\":\"" + sn + "\",\"Time\":\"" + today + " 08:00:00\",\"Status\":1,\"Smoke\":\"2\",\"Alarm\":\"0\"}");
        post("/smoke/report", "{\"Sn\":\"" + sn + "\",\"Time\":\"" + today + " 09:00:00\",\"Status\":8,\"Smoke\":\"90\",\"Alarm\":\"1\"}");
        // The log screen is given a device built from a JSON fragment holding only the id and one
        // bind entry.
        SmokeDevice device = new Gson().fromJson("{\"id\":" + id + ",\"externalBinds\":[{\"bindType\":0}]}", SmokeDevice.class);
        SmokeLogActivity_ log = Robolectric.buildActivity(SmokeLogActivity_.class,
                SmokeLogActivity_.intent(org.robolectric.RuntimeEnvironment.getApplication()).smokeDevice(device).get()).setup().get();
        ListView list = (ListView) ((com.handmark.pulltorefresh.library.PullToRefreshListView) log.findViewById(R.id.listview)).getRefreshableView();
        until(() -> rows(list) == 2);

        log.onOptionsItemSelected(new RoboMenuItem(0).setTitle(log.getString(R.string.filter)));
        until(() -> rows(list) == 1);

        log.onOptionsItemSelected(new RoboMenuItem(0).setTitle(log.getString(R.string.unbind)));
        // Calls the activity's positive-button handler directly, as confirming the unbind dialog
        // would.
        log.onPositiveButtonClicked(5);
        until(log::isFinishing);
        assertEquals(log.getString(R.string.op_succeed), lastToast());
        // After the unbind, asking for the detector's log returns code 1.
        assertEquals(1, SmokeApi.log("p", id, new Date(), 0, 20, false).getCode());
    }
}
