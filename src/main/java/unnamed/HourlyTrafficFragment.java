/*
 * Fetches one list of traffic statistics for camerain dated now and keeps only the entries inside
 * a time-of-day window. It plots their incoming traffic as a single series in a WebView. onResume
 * removes three JavaScript interfaces from the WebView and starts the background load. The load
 * stores labels and values, then calls showChart, which runs on the UI thread and reads those
 * fields.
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
public class HourlyTrafficFragment extends BaseFragment {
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
        ServiceResult res = DkbService.customerStatistics(new Date(), camerain, 1);
        if (res.getResultCode() == TaskResult.OK) {
            List<CustomerStatistics> data = (List<CustomerStatistics>) res.getReturnData();
            List<Double> lr = new ArrayList<>();
            List<String> label = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                // keep only the entries from 09:00 to 22:00
                if (data.get(i).getDay().compareTo("09:00") >= 0 && data.get(i).getDay().compareTo("22:00") <= 0) {
                    CustomerStatistics cs = data.get(i);
                    lr.add(cs.getTrafficIn());
                    label.add(cs.getDay());
                }
            }
            // labels and values stay parallel, one entry per kept item. Both are empty when no
            // item falls in the window.
            labels = new String[label.size()];
            label.toArray(labels);
            values = new double[lr.size()];
            for (int i=0;i<values.length;i++) {
                values[i] = lr.get(i);
            }
        }
        // Runs even after a failed request, in which case values from an earlier load, if any, are
        // drawn again.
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
        // The page subclass nulls webView when the view is destroyed, which this check catches
        // when a load finishes late.
        if (isDetached() || webView == null) return;
        if (values == null) return;
        // Only one series is attached and no chart type is set here, unlike the comparison chart,
        // which sets "line".
        chart = new ChartBridge(getActivity(), webView);
        NamedColorValue series;
        series = new NamedColorValue();
        series.setName("本日");
        series.setColor("#5b9ec9");
        series.setValue(values);
        chart.getData().add(series);
        chart.setLabels(labels);
        webView.loadUrl("file:///android_asset/dkb.html");
    }

}
