/*
 * Charts two inbound-traffic series as lines in a WebView: one for today's date and one for the
 * date a week earlier, both fetched from DkbService.customerStatistics with mode 2. On each
 * resume, getData runs on a background thread and rebuilds the arrays only when both calls return
 * OK. refresh on the UI thread then names the series from dkb_statistics_titles2 and loads the
 * local chart page. Rows of the two weeks are paired by index, not by matching labels.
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

/**
 * 本周与上周客流对比
 */
@EFragment(R.layout.simple_webview)
public class DkbFragment32 extends BaseFragment {
	
	@ViewById
	WebView webView;
	@StringArrayRes
	String[] dkb_statistics_titles2;
	@FragmentArg
	String camerain;
	ChartBridge jsInterface;

	@Background
	void getData() {

		Date today = new Date();

		ServiceResult serviceResult;
		List<CustomerStatistics> ds;
		List<CustomerStatistics> ds1;
		Date lastDay;
		List<Double> inList;
		List<String> labelList;
		List<Double> outList;

		serviceResult = DkbService.customerStatistics(today, camerain, 2);
		Calendar c = Calendar.getInstance();
		c.setTime(today);
		// Calendar moves back one week and crosses month and year boundaries as needed.
		c.add(Calendar.WEEK_OF_YEAR, -1);
		lastDay = c.getTime();
		if (serviceResult.getResultCode() == TaskResult.OK) {
			ds = (List<CustomerStatistics>) serviceResult.getReturnData();
			// The earlier week is requested only after the current week succeeds, and if either
			// call fails nothing is rebuilt.
			serviceResult = DkbService.customerStatistics(lastDay, camerain, 2);
			if (serviceResult.getResultCode() == TaskResult.OK) {
				ds1 = (List<CustomerStatistics>) serviceResult.getReturnData();
				inList = new ArrayList<Double>();
				labelList = new ArrayList<String>();
				outList = new ArrayList<Double>();
				int maxSize = 0;
				// The chart length follows the current week whenever it has rows, so any extra
				// earlier-week rows are dropped. For example, 3 current rows and 5 earlier rows
				// give 3 points, while 0 current rows and 5 earlier rows give 5.
				if (ds.size() > 0) {
					maxSize = ds.size();
				} else {
					maxSize = ds1.size();
				}

				for (int i = 0; i < maxSize; i++) {
					// Each label is taken from the earlier week when it has a row at this index,
					// otherwise from the current week. A side with no row at this index is charted
					// as 0.
					String ls_index = "";
					if (i < ds.size()) {
						CustomerStatistics cs = ds.get(i);
						inList.add(cs.getTrafficIn());
						ls_index = cs.getDay();
					} else {
						inList.add(0d);
					}

					if (i < ds1.size()) {
						CustomerStatistics cs1 = ds1.get(i);
						outList.add(cs1.getTrafficIn());
						ls_index = cs1.getDay();
					} else {
						outList.add(0d);
					}
					labelList.add(ls_index);
				}

				cates = new String[labelList.size()];
				labelList.toArray(cates);

				in_values = new double[inList.size()];
				for (int i = 0; i < in_values.length; i++) {
					in_values[i] = inList.get(i);
				}

				// out_values has the same length as in_values because both lists get exactly one
				// value per index.
				out_values = new double[outList.size()];
				for (int i = 0; i < out_values.length; i++) {
					out_values[i] = outList.get(i);
				}

			}
		}

		refresh();
	}

	@Override
	public void onResume() {

		super.onResume();
		getData();
	}

	@UiThread
	void refresh() {
		if (!isAdded()) {
			return;
		}

		// Only in_values is checked because both arrays are assigned in the same branch of
		// getData.
		if (in_values != null) {

			jsInterface = new ChartBridge(getActivity(), webView);
			NamedColorValue chartData = new NamedColorValue();
			// The series names are the first two entries of dkb_statistics_titles2, so that array
			// needs at least two items.
			chartData.setName(dkb_statistics_titles2[0]);
			chartData.setColor("#5b9ec9");
			chartData.setValue(in_values);
			jsInterface.getData().add(chartData);

			chartData = new NamedColorValue();
			chartData.setName(dkb_statistics_titles2[1]);
			chartData.setColor("#e4af01");
			chartData.setValue(out_values);
			jsInterface.getData().add(chartData);
			// Unlike the other chart pages, this one asks the bridge for the line type.
			jsInterface.setType("line");
			jsInterface.setLabels(cates);
			webView.loadUrl("file:///android_asset/dkb.html");
		}
	}

	/**
	 * These are filled on the background thread and read in refresh on the UI thread, and they
	 * stay null until both requests succeed.
	 */
	String[] cates;
	double[] in_values;
	double[] out_values;
}
