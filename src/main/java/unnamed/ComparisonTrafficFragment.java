/*
 * Loads two sets of traffic statistics for the camera in camerain, one dated now and one dated a
 * week earlier. It lines them up index by index into two series with shared labels and shows them
 * as a line chart in a WebView. onResume removes three JavaScript interfaces from the WebView and
 * then starts the load. The load fills values, lastWeekValues and labels, then calls
 * showComparisonChart, which reads those same fields. The load and the drawing run on different
 * threads and share state only through these fields.
 */
package unnamed;

import android.webkit.WebView;

import com.seldeno.homeca.common.bean.CustomerStatistics;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.DkbService;
import com.seldeno.homeca.common.services.ServiceResult;
import com.ixtevan.sjkd.lsb.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

@EFragment(R.layout.simple_webview)
public class ComparisonTrafficFragment extends BaseFragment {
    @ViewById
    WebView webView;
    @StringArrayRes
    String[] seriesTitles;
    @FragmentArg
    String camerain;
    /**
     * Today's incoming traffic, one entry per index; stays null until a load in which both service
     * calls succeed, and showComparisonChart draws nothing while it is null.
     */
    double[] values;
    /**
     * Same length as values, holding 0.0 wherever the week-earlier list has no entry at that
     * index.
     */
    double[] lastWeekValues;
    String[] labels;
    ChartBridge chart;

    @Background
    void loadIfVisible() {
        Date today = new Date();
        ServiceResult trafficStats = DkbService.customerStatistics(today, camerain, 2);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);
        // Subtracts one week from the current date, so the second request uses the date seven days
        // earlier.
        calendar.add(Calendar.WEEK_OF_YEAR, -1);
        Date lastWeek = calendar.getTime();
        if (trafficStats.getResultCode() == TaskResult.OK) {
            List<CustomerStatistics> data = (List<CustomerStatistics>) trafficStats.getReturnData();
            // The week-earlier request is made only after the first one succeeds. If either fails,
            // the three arrays keep whatever an earlier load left, and the chart step below still
            // runs.
            ServiceResult lastWeekStats = DkbService.customerStatistics(lastWeek, camerain, 2);
            if (lastWeekStats.getResultCode() == TaskResult.OK) {
                List<CustomerStatistics> lastWeekData = (List<CustomerStatistics>) lastWeekStats.getReturnData();
                List<Double> lr = new ArrayList<>();
                List<String> label = new ArrayList<>();
                List<Double> lr2 = new ArrayList<>();
                // Today's list sets the length unless it is empty. Example: today 3 entries and
                // last week 5 gives 3 points, dropping last week's entries 3 and 4. Today 0 and
                // last week 4 gives 4 points, with today's values all 0.0.
                int s = (data.size() > 0) ? data.size() : lastWeekData.size();
                for (int i = 0; i < s; i++) {
                    String day = "";
                    if (i < data.size()) {
                        CustomerStatistics cs = data.get(i);
                        lr.add(cs.getTrafficIn());
                        day = cs.getDay();
                    } else {
                        lr.add(0.0);
                    }
                    if (i < lastWeekData.size()) {
                        CustomerStatistics cs2 = lastWeekData.get(i);
                        lr2.add(cs2.getTrafficIn());
                        // When both lists have an entry at i, the week-earlier day string replaces
                        // today's as the label for that point.
                        day = cs2.getDay();
                    } else {
                        lr2.add(0.0);
                    }
                    label.add(day);
                }
                // All three arrays end with exactly s elements, so labels and both series stay
                // index-aligned.
                labels = new String[label.size()];
                label.toArray(labels);
                values = new double[lr.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = lr.get(i);
                }
                lastWeekValues = new double[lr2.size()];
                for (int i = 0; i < lastWeekValues.length; i++) {
                    lastWeekValues[i] = lr2.get(i);
                }
            }
        }
        // Runs on success and failure alike; the drawing step decides from values whether anything
        // is shown.
        showComparisonChart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // These three named interfaces are removed from the WebView before any chart page is
        // loaded into it.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // Runs on every resume, so each return to the fragment fetches fresh statistics.
        loadIfVisible();
    }

    @UiThread
    void showComparisonChart() {
        // Drawing is posted after the load finishes, so by then the fragment may be detached or
        // its view released; both cases stop here.
        if (isDetached() || webView == null) return;
        if (values == null) return;
        // A new bridge replaces the previous one on each draw. Both series and the labels are
        // attached to it before the chart page is loaded.
        chart = new ChartBridge(getActivity(), webView);
        NamedColorValue series;
        series = new NamedColorValue();
        // seriesTitles needs at least two entries: index 0 names today's series and index 1 names
        // the week-earlier one.
        series.setName(seriesTitles[0]);
        series.setColor("#5b9ec9");
        series.setValue(values);
        chart.getData().add(series);
        series = new NamedColorValue();
        series.setName(seriesTitles[1]);
        series.setColor("#e4af01");
        series.setValue(lastWeekValues);
        chart.getData().add(series);
        chart.setType("line");
        chart.setLabels(labels);
        webView.loadUrl("file:///android_asset/dkb.html");
    }

}
