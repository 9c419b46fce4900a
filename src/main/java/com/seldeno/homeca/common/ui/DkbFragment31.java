/*
 * Charts inbound customer traffic for today's date in a WebView. On every resume, getData runs on
 * a background thread and calls DkbService.customerStatistics with today's date, the camera and 1.
 * It keeps only rows labelled between "09:00" and "22:00" and stores their labels and values in
 * cates and in_values. refresh then runs on the UI thread, gives these to a new ChartBridge and
 * loads the local chart page.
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
 * 本日客流统计
 */
@EFragment(R.layout.simple_webview)
public class DkbFragment31 extends BaseFragment {
	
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
		List<Double> inList = null;
		List<String> labelList = null;

		serviceResult = DkbService.customerStatistics(today, camerain, 1);
		// On a non-OK result the arrays keep their earlier contents, so refresh either redraws old
		// data or, before any success, draws nothing.
		if (serviceResult.getResultCode() == TaskResult.OK) {

			ds = (List<CustomerStatistics>) serviceResult.getReturnData();

			inList = new ArrayList<Double>();
			labelList = new ArrayList<String>();
			// The window check compares strings, which orders HH:mm labels only when hours have
			// two digits. For example, "08:30" is dropped, "22:00" is kept and "22:30" is dropped.
			for (int i = 0; i < ds.size(); i++) {
				// 只接收9：00到22：00的数据
				if (ds.get(i).getDay().compareTo("09:00") >= 0
						&& ds.get(i).getDay().compareTo("22:00") <= 0) {
					CustomerStatistics cs = ds.get(i);
					inList.add(cs.getTrafficIn());
					labelList.add(cs.getDay());
				}
			}

			cates = new String[labelList.size()];
			labelList.toArray(cates);

			// The values are unboxed because the chart series takes a double[].
			in_values = new double[inList.size()];
			for (int i = 0; i < in_values.length; i++) {
				in_values[i] = inList.get(i);
			}
		}

		// refresh is called on failure too, and its in_values check decides whether anything is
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
		// The result may arrive after the fragment was detached or removed, so there is no view to
		// update.
		if (!isAdded()) {
			return;
		}

		if (in_values != null) {

			// A new bridge is made on every refresh, and the series and labels are set on it
			// before the page is loaded.
			jsInterface = new ChartBridge(getActivity(), webView);
			NamedColorValue chartData = new NamedColorValue();
			chartData.setName("本日");
			chartData.setColor("#5b9ec9");
			chartData.setValue(in_values);
			jsInterface.getData().add(chartData);
			jsInterface.setLabels(cates);
			webView.loadUrl("file:///android_asset/dkb.html");
		}
	}

	/**
	 * These are written on the background thread and read on the UI thread in refresh. They stay
	 * null until the first OK response.
	 */
	String[] cates;
	double[] in_values;
}
