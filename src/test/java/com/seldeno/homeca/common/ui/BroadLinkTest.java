/*
 * Drives NewBroadlinkAddActivity, the form for adding or editing a BroadLinkEntity for camera
 * CAM1, by building its rows through the list adapter and typing into or clicking them. In the
 * rows the tests use, row 0 holds the name, row 1 opens the icon picker, row 4 is the device
 * field, row 5 starts a search confirmed in an alert dialog, and row 6 holds the save button. The
 * second test stores an entity through the activity's DAO, then edits its name and icon through
 * BroadlinkIconActivity and saves. It then runs RefreshBroadLinkListTask and reads the list from
 * the task's result bundle under "INFO". Toasts are read through VideoActivityTest.lastToast, and
 * waits go through FamilyScreens.until.
 */
package com.seldeno.homeca.common.ui;

import static com.seldeno.homeca.common.ui.FamilyScreens.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtevan.sjkd.lsb.R;
import com.seldeno.homeca.common.bean.BroadLinkEntity;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.newtask.RefreshBroadLinkListTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import unnamed.BaseTask;
import unnamed.TaskListener;

@RunWith(RobolectricTestRunner.class)
public class BroadLinkTest {

    /**
     * With null the form opens empty for adding; with an entity it is passed as curBroadLinkEntity
     * and the form edits that entity.
     */
    private NewBroadlinkAddActivity open(BroadLinkEntity editing) {
        CameraInfo camera = new CameraInfo();
        camera.setCamerain("CAM1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewBroadlinkAddActivity.class)
                .putExtra("CAMERAION", camera).putExtra("BROADLIST", ",");
        if (editing != null) {
            intent.putExtra("curBroadLinkEntity", editing);
        }
        return Robolectric.buildActivity(NewBroadlinkAddActivity.class, intent).setup().get();
    }

    /** Row n of the form as the list shows it. */
    private static View row(NewBroadlinkAddActivity a, int n) {
        ListView list = a.findViewById(R.id.listview);
        // The view comes from the adapter rather than from the ListView's children, so a row can
        // be reached whether or not it has been laid out.
        return list.getAdapter().getView(n, null, list);
    }

    private static String toast() {
        return VideoActivityTest.lastToast();
    }

    @Test
    public void searchingForADeviceShowsTheLicenceRefusalAndSavingWithoutOneNamesTheDevice() throws Exception {
        NewBroadlinkAddActivity a = open(null);
        ((EditText) row(a, 0).findViewById(R.id.edit)).setText("Lamp");
        ((EditText) row(a, 2).findViewById(R.id.edit)).setText("Home");
        ((EditText) row(a, 4).findViewById(R.id.edit)).setText("");
        // Saving with the device field empty must be refused with regex_err naming bl_device.
        row(a, 6).findViewById(R.id.button).performClick();
        assertEquals(a.getString(R.string.regex_err, a.getString(R.string.bl_device)), toast());

        // The search row asks for confirmation in an AlertDialog; the positive button starts the
        // search, and the test then waits for the broadlink_init_failed toast.
        row(a, 5).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> a.getString(R.string.broadlink_init_failed).equals(toast()));
    }

    @Test
    public void aSavedGatewayGetsANewNameAndIconAndTheRefreshedListReadsThemFromTheLocalTable() throws Exception {
        BroadLinkEntity plug = new BroadLinkEntity();
        plug.setCamerain("CAM1");
        plug.setMac("b4:43:0d:00:00:01");
        plug.setType("SP2");
        plug.setName("Plug");
        plug.setIcon(String.valueOf(R.drawable.video_ic_0));
        plug.setStatus(1);
        NewBroadlinkAddActivity a = open(null);
        // Stored straight into the local table before the edit form opens, so saving updates an
        // existing row instead of adding one.
        a.getHelper().getBroadLinkEntityDao().create(plug);

        NewBroadlinkAddActivity edit = open(plug);
        ((EditText) row(edit, 0).findViewById(R.id.edit)).setText("Desk lamp");
        row(edit, 1).performClick();
        // The icon row starts the picker for a result; the picker is built from that same intent
        // so the result can be routed back.
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        BroadlinkIconActivity icons = Robolectric.buildActivity(BroadlinkIconActivity.class, pick.intent).setup().get();
        // The picker's content view holds the grid as its first child.
        GridView grid = (GridView) ((ViewGroup) icons.findViewById(android.R.id.content)).getChildAt(0);
        grid.performItemClick(null, 1, 1);
        // Hands the picker's result code and data to the form as the system would on return.
        shadowOf(edit).receiveResult(pick.intent, shadowOf(icons).getResultCode(), shadowOf(icons).getResultIntent());
        row(edit, 6).findViewById(R.id.button).performClick();
        assertEquals(edit.getString(R.string.op_succeed), toast());

        Bundle[] done = new Bundle[1];
        // Runs the refresh task through the activity with the camera number as its only parameter;
        // the listener keeps the result bundle.
        edit.runTask(new TaskListener() {
            public void onPreExecute(BaseTask task) {
            }

            public void onPostExecute(BaseTask task, Bundle result) {
                done[0] = result;
            }

            public void onProgressUpdate(BaseTask task, Bundle result) {
            }

            public void onCancelled(BaseTask task, Bundle result) {
            }
        }, RefreshBroadLinkListTask.class, Collections.singletonMap("camerain", "CAM1"));
        // Waits until the task has reported its result.
        until(() -> done[0] != null);
        List<BroadLinkEntity> list = (List<BroadLinkEntity>) done[0].getSerializable("INFO");
        assertEquals(1, list.size());
        assertEquals("Desk lamp", list.get(0).getName());
        // The refreshed list shows the new name and icon, which it reads from the local table.
        assertEquals(String.valueOf(R.drawable.device), list.get(0).getIcon());
        // the switch state can't be read without the SDK's licence
        assertEquals(0, list.get(0).getStatus());
    }
}
