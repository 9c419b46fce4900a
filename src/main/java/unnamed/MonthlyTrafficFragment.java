/*
 * Fetches one list of traffic statistics for camerain dated now and plots the incoming traffic of
 * every entry as a single series in a WebView. onResume removes three JavaScript interfaces from
 * the WebView and starts the background load. The load stores labels and values, then calls
 * showChart on the UI thread, which reads those fields.
 */
package unnamed;

import android.webkit.WebView;

import com.seldeno.homeca.common.bean.CustomerStatistics;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.DkbService;
import com.seldeno.homeca.common.services.ServiceResult;
import com.ixtevan.sjkd.lsb.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.simple_webview)
public class MonthlyTrafficFragment extends BaseFragment {
    @ViewById
    WebView webView;
    @FragmentArg
    String camerain;

    /**
     * Null until the first successful load; showChart draws nothing while it is null.
     */
    double[] values;
    String[] labels;
    ChartBridge chart;

    @Background
    void loadIfVisible() {
        ServiceResult res = DkbService.customerStatistics(new Date(), camerain, 3);
        if (res.getResultCode() == TaskResult.OK) {
            List<CustomerStatistics> data = (List<CustomerStatistics>) res.getReturnData();
            List<Double> lr = new ArrayList<>();
            List<String> label = new ArrayList<>();
            // Every entry is kept in service order, with no filtering, so labels and values each
            // match the list's size.
            for (int i = 0; i < data.size(); i++) {
                CustomerStatistics cs = data.get(i);
                lr.add(cs.getTrafficIn());
                label.add(cs.getDay());
            }
            labels = new String[label.size()];
            label.toArray(labels);
            values = new double[lr.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = lr.get(i);
            }
        }
        // Runs even after a failed request; values left by an earlier load, if any, are drawn
        // again.
        showChart();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // Runs on every resume, so each return to the tab fetches fresh data.
        loadIfVisible();
    }

    @UiThread
    void showChart() {
        // The page subclass nulls webView on view destruction, and this check stops a draw that
        // arrives afterwards.
        if (isDetached() || webView == null) return;
        if (values == null) return;
        // A new bridge is built on each draw with one series and the labels, and no chart type is
        // set, before the chart page is loaded.
        chart = new ChartBridge(getActivity(), webView);
        NamedColorValue series;
        series = new NamedColorValue();
        series.setName("本月");
        series.setColor("#5b9ec9");
        series.setValue(values);
        chart.getData().add(series);
        chart.setLabels(labels);
        webView.loadUrl("file:///android_asset/dkb.html");
    }

}
