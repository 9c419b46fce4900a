/*
 * Posts two visitor counts for today to a counter whose name is "DKB" plus what signIn returns,
 * then opens the counter screen on it and checks the numbers on the statistics pages. The pages
 * fill their values some time after they appear, so each step waits with until for the tab
 * fragment and then for each page's values before asserting. The page helper looks for a page of
 * the requested class among the tab fragment's child fragments and its parent's fragments.
 */
package unnamed;

import static com.seldeno.homeca.common.ui.FamilyScreens.post;
import static com.seldeno.homeca.common.ui.FamilyScreens.signIn;
import static com.seldeno.homeca.common.ui.FamilyScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;

import com.seldeno.homeca.common.ui.DkbActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/** The people counter's statistics pages, as the counter screen shows them. */
@RunWith(RobolectricTestRunner.class)
public class TrafficStatisticsTest {

    @Test
    public void hourlyWeekAndMonthPagesChartTheCountedVisitors() throws Exception {
        // Both counts are stamped with today's date, formatted with Locale.US, so they fall inside
        // today's hours, this week and this month.
        String counter = "DKB" + signIn(), today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        post("/dkb/count", "{\"CameraIN\":\"" + counter + "\",\"Time\":\"" + today + " 10:15:00\",\"In\":5}");
        post("/dkb/count", "{\"CameraIN\":\"" + counter + "\",\"Time\":\"" + today + " 11:40:00\",\"In\":3}");
        DkbActivity_ a = Robolectric.buildActivity(DkbActivity_.class,
                DkbActivity_.intent(RuntimeEnvironment.getApplication()).camerain(counter).get()).setup().get();
        until(() -> !a.getSupportFragmentManager().getFragments().isEmpty());
        TabbedStatisticsFragment tabs = (TabbedStatisticsFragment) a.getSupportFragmentManager().getFragments().get(0);
        until(() -> page(tabs, HourlyTrafficFragment.class) != null && page(tabs, HourlyTrafficFragment.class).values != null);
        HourlyTrafficFragment hourly = page(tabs, HourlyTrafficFragment.class);
        // 09:00 to 22:00: 10:00 has 5, 11:00 has 3
        assertEquals(14, hourly.values.length);
        // The hourly page has 14 slots, from 09:00 to 22:00 inclusive, so index 0 is 09:00, index
        // 1 is 10:00 (5 visitors) and index 2 is 11:00 (3 visitors).
        assertEquals(5.0, hourly.values[1], 0);
        assertEquals(3.0, hourly.values[2], 0);
        until(() -> "file:///android_asset/dkb.html".equals(shadowOf(hourly.webView).getLastLoadedUrl()));
        assertTrue(hourly.chart.getJsonData().contains("5.0"));

        until(() -> page(tabs, ComparisonTrafficFragment.class) != null && page(tabs, ComparisonTrafficFragment.class).values != null);
        ComparisonTrafficFragment week = page(tabs, ComparisonTrafficFragment.class);
        assertEquals(7, week.values.length);
        // The week total is 8, which is 5 + 3, since both counts are today; the previous week has
        // no counts, so its sum is 0.
        assertEquals(8.0, Arrays.stream(week.values).sum(), 0);
        assertEquals(0.0, Arrays.stream(week.lastWeekValues).sum(), 0);
        assertEquals("[Mon, Tue, Wed, Thu, Fri, Sat, Sun]", Arrays.toString(week.labels));

        // This selects the third tab (index 2), and the monthly page is only awaited after that;
        // its total should also be 8.
        tabs.pager.setCurrentItem(2);
        until(() -> page(tabs, MonthlyTrafficFragment.class) != null && page(tabs, MonthlyTrafficFragment.class).values != null);
        assertEquals(8.0, Arrays.stream(page(tabs, MonthlyTrafficFragment.class).values).sum(), 0);
    }

    private static <T extends Fragment> T page(TabbedStatisticsFragment tabs, Class<T> type) {
        // The child fragments are copied into a new list so that addAll does not change the
        // manager's own list. The first fragment of the requested type wins, and null means it is
        // not created yet, which the until conditions above depend on.
        java.util.List<Fragment> shown = new java.util.ArrayList<>(tabs.getChildFragmentManager().getFragments());
        shown.addAll(tabs.getParentFragmentManager().getFragments());
        for (Fragment f : shown) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }
}
