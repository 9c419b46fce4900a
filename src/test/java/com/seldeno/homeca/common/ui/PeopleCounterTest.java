package com.seldeno.homeca.common.ui;

import static com.seldeno.homeca.common.ui.FamilyScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.seldeno.homeca.common.bean.CameraInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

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
    public void hourlyWeekAndMonthPagesChartTheCountedVisitors() throws Exception {
        String counter = "DKB" + account, today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        post("/dkb/count", "{\"CameraIN\":\"" + counter + "\",\"Time\":\"" + today + " 10:15:00\",\"In\":5}");
        post("/dkb/count", "{\"CameraIN\":\"" + counter + "\",\"Time\":\"" + today + " 11:40:00\",\"In\":3}");
        DkbActivity_ a = Robolectric.buildActivity(DkbActivity_.class,
                DkbActivity_.intent(RuntimeEnvironment.getApplication()).camerain(counter).get()).setup().get();
        until(() -> !a.getSupportFragmentManager().getFragments().isEmpty());
        DkbFragment tabs = (DkbFragment) a.getSupportFragmentManager().getFragments().get(0);
        until(() -> page(tabs, DkbFragment31.class) != null && page(tabs, DkbFragment31.class).in_values != null);
        DkbFragment31 hourly = page(tabs, DkbFragment31.class);
        // 09:00 to 22:00: 10:00 has 5, 11:00 has 3
        assertEquals(14, hourly.in_values.length);
        assertEquals(5.0, hourly.in_values[1], 0);
        assertEquals(3.0, hourly.in_values[2], 0);
        assertEquals("file:///android_asset/dkb.html", shadowOf(hourly.webView).getLastLoadedUrl());
        assertTrue(hourly.jsInterface.getJsonData().contains("5.0"));

        until(() -> page(tabs, DkbFragment32.class) != null && page(tabs, DkbFragment32.class).in_values != null);
        DkbFragment32 week = page(tabs, DkbFragment32.class);
        assertEquals(7, week.in_values.length);
        assertEquals(8.0, Arrays.stream(week.in_values).sum(), 0);
        assertEquals(0.0, Arrays.stream(week.out_values).sum(), 0);

        tabs.pager.setCurrentItem(2);
        until(() -> page(tabs, DkbFragment33.class) != null && page(tabs, DkbFragment33.class).in_values != null);
        assertEquals(8.0, Arrays.stream(page(tabs, DkbFragment33.class).in_values).sum(), 0);
    }

    private static <T extends Fragment> T page(DkbFragment tabs, Class<T> type) {
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    @Test
    public void tappingACameraLinksTheCounterToIt() throws Exception {
        CameraInfo camera = new CameraInfo();
        camera.setCamerain("CAM" + account);
        camera.setCamerasn("Front door");
        HomecaApplication_.getInstance().setCameraInfoList(Collections.singletonList(camera), CameraInfo.CameraType.PERSONAL);
        DkbLinkListActivity_ a = Robolectric.buildActivity(DkbLinkListActivity_.class,
                DkbLinkListActivity_.intent(RuntimeEnvironment.getApplication()).devSn("DKB" + account).get()).setup().get();
        ListView list = a.listview;
        assertEquals(1, rows(list));
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Front door", ((android.widget.TextView) row.findViewById(com.ixtevan.sjkd.lsb.R.id.text)).getText().toString());
        list.performItemClick(row, 0, 0);
        until(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(Collections.singletonList("CAM" + account), FaceServerApi.getassociatebytrap(account, "DKB" + account).getData());
    }
}
