/*
 * Charts inbound customer traffic in a WebView from DkbService.customerStatistics, called with
 * today's date, the camera and mode 3. On every resume, getData runs on a background thread and
 * copies each returned row's label and inbound count into cates and in_values, with no filtering.
 * refresh then runs on the UI thread, gives the single series to a new ChartBridge and loads the
 * local chart page.
 */
package com.seldeno.homeca.common.ui;

import android.webkit.WebView;

import com.seldeno.homeca.common.bean.CustomerStatistics;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.DkbService;
import com.seldeno.homeca.common.services.ServiceResult;
import unnamed.NamedColorValue;
import unnamed.ChartBridge;
import com.ixtevan.sjkd.lsb.R;

import unnamed.BaseFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 本月客流统计
 */

@EFragment(R.layout.simple_webview)
public class DkbFragment33 extends BaseFragment {

	@ViewById
	WebView webView;
	@FragmentArg
	String camerain;
	ChartBridge jsInterface;

	@Background
	void getData() {

		Date today = new Date();

		ServiceResult serviceResult;
		List<CustomerStatistics> ds;
		List<Double> inList;
		List<String> labelList;

		serviceResult = DkbService.customerStatistics(today, camerain, 3);

		// A failed call leaves the earlier arrays in place, so refresh redraws old data or, before
		// any success, nothing.
		if (serviceResult.getResultCode() == TaskResult.OK) {

			ds = (List<CustomerStatistics>) serviceResult.getReturnData();
			inList = new ArrayList<Double>();
			labelList = new ArrayList<String>();

			// No time window is applied here, and rows keep the order in which the service returns
			// them.
			for (int i = 0; i < ds.size(); i++) {
				CustomerStatistics cs = ds.get(i);
				inList.add(cs.getTrafficIn());
				labelList.add(cs.getDay());
			}

			cates = new String[labelList.size()];
			labelList.toArray(cates);

			in_values = new double[inList.size()];
			for (int i = 0; i < in_values.length; i++) {
				in_values[i] = inList.get(i);
			}
		}
		// refresh runs whatever the result, and its in_values check decides whether a chart is
		// drawn.
		refresh();
	}

	@Override
	public void onResume() {

		super.onResume();
		getData();
	}

	@UiThread
	void refresh() {
		// Skips drawing when the fragment has been detached or removed before the background call
		// returned.
		if (!isAdded()) {
			return;
		}

		if (in_values != null) {

			// The series and labels are set on a new bridge before the page is loaded.
			jsInterface = new ChartBridge(getActivity(), webView);
			NamedColorValue chartData = new NamedColorValue();
			chartData.setName("本月");
			chartData.setColor("#5b9ec9");
			chartData.setValue(in_values);
			jsInterface.getData().add(chartData);
			jsInterface.setLabels(cates);
			webView.loadUrl("file:///android_asset/dkb.html");

		}
	}

	/**
	 * These are written on the background thread, read on the UI thread and stay null until the
	 * first OK response.
	 */
	String[] cates;
	double[] in_values;
}
