/*
 * Robolectric test of DkbLinkListActivity_: it lists the signed-in user's cameras and, when a row
 * is tapped, links that camera to the given device through FaceServerApi, then finishes with
 * RESULT_OK. signIn runs before the test, and its account makes the camera and device ids unique.
 */
package com.seldeno.homeca.common.ui;

import static com.seldeno.homeca.common.ui.FamilyScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;


import com.seldeno.homeca.common.bean.CameraInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import com.ixtevan.sjkd.lsb.HomecaApplication_;
import unnamed.FaceServerApi;

@RunWith(RobolectricTestRunner.class)
public class PeopleCounterTest {
    private String account;

    @Before
    public void signedIn() throws Exception {
        account = signIn();
    }

    @Test
    public void tappingACameraLinksTheCounterToIt() throws Exception {
        CameraInfo camera = new CameraInfo();
        camera.setCamerain("CAM" + account);
        camera.setCamerasn("Front door");
        // Replaces the app's personal camera list with this one camera, so the list has exactly
        // one row.
        HomecaApplication_.getInstance().setCameraInfoList(Collections.singletonList(camera), CameraInfo.CameraType.PERSONAL);
        DkbLinkListActivity_ a = Robolectric.buildActivity(DkbLinkListActivity_.class,
                DkbLinkListActivity_.intent(RuntimeEnvironment.getApplication()).devSn("DKB" + account).get()).setup().get();
        ListView list = a.listview;
        assertEquals(1, rows(list));
        // A fresh row view is taken from the adapter, so its label can be read and the view passed
        // to performItemClick.
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Front door", ((android.widget.TextView) row.findViewById(com.ixtevan.sjkd.lsb.R.id.text)).getText().toString());
        list.performItemClick(row, 0, 0);
        // until polls until the screen is finishing before the result is checked.
        until(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The server now lists exactly this camera as linked to the device.
        assertEquals(Collections.singletonList("CAM" + account), FaceServerApi.getassociatebytrap(account, "DKB" + account).getData());
    }
}
