/*
 * Shows a paged list of orders, optionally bounded by a start date and an end date. The previous,
 * next and search clicks turn the date fields into arguments (empty text becomes null), add the
 * page index and launch SearchOrderTask. onPostExecute then reads the reply from the application
 * singleton: the page count, the order list and the service plan tables. It turns each order into
 * a map of display strings keyed the way the adapter expects, then refreshes the list. The date
 * fields are filled by a date picker, and pickedDateView records which field the picked date goes
 * into.
 */
package com.seldeno.homeca.common.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.avast.android.dialogs.fragment.DatePickerDialogFragment;
import com.avast.android.dialogs.iface.IDateDialogListener;
import com.seldeno.homeca.common.bean.BussinessInfo;
import com.seldeno.homeca.common.bean.OrderInfo;
import com.seldeno.homeca.common.bean.ServicePlansGroup;
import com.seldeno.homeca.common.bean.ServicePlansProvince;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BaseTask;
import unnamed.DateFormatConfig;
import unnamed.SearchOrderTask;
import unnamed.ToastUtil;

public class OrderListActivity extends BaseActivity implements IDateDialogListener {

	/**
	 * The start and close fields hold dates as yyyy-MM-dd text, and empty text means that side of
	 * the range is open.
	 */
	private TextView lastPagerView, pageView, pageCountView, nextPagerView,
			startTimeView, closeTimeView, searchView;

	/**
	 * One-based current page; it is changed before a paged search starts and is shown in pageView
	 * when an OK reply arrives.
	 */
	private int pageIndex;
	private BaseAdapter adapter;

	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * The adapter is built on this same list object, so results are cleared and refilled in place
	 * rather than replaced.
	 */
	private List<Map<String, Object>> resultData = null;
	private ListView listView = null;
	/**
	 * Set by the start or close click just before the picker opens; onPositiveButtonClicked writes
	 * the chosen date into it.
	 */
	TextView pickedDateView;
	
    /**
     * Plan lookup tables, re-read from the application for every order converted in onPostExecute.
     */
    private List<ServicePlansGroup> groupList;
    private List<ServicePlansProvince> provinceList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list);

		getSupportActionBar().setTitle(getResources().getString(R.string.orderserach));

		lastPagerView = (TextView) findViewById(R.id.lastpager);
		pageView = (TextView) findViewById(R.id.page);
		pageCountView = (TextView) findViewById(R.id.pagecount);
		nextPagerView = (TextView) findViewById(R.id.nextpager);
		startTimeView = (TextView) findViewById(R.id.starttime);
		closeTimeView = (TextView) findViewById(R.id.closetime);
		searchView = (TextView) findViewById(R.id.search);
		listView = (ListView) findViewById(R.id.listview);

		nextPagerView.setOnClickListener(clickListener);
		lastPagerView.setOnClickListener(clickListener);
		startTimeView.setOnClickListener(clickListener);
		closeTimeView.setOnClickListener(clickListener);
		searchView.setOnClickListener(clickListener);

		resultData = new ArrayList<Map<String, Object>>();
		pageIndex = 1; // 页数

		// 订单列表item
		adapter = new SimpleAdapter(this, resultData, R.layout.order_item,
				new String[] { "account", "onlynum", "ServicePlan",
						"OderState", "OderIsPay" }, new int[] { R.id.account,
						R.id.onlynum, R.id.taocan, R.id.state, R.id.money }) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				Map<String, Object> data = resultData.get(position);
				Object oderInfo = data.get("ORDERINFO");
				return v;
			}
		};
		// Each row binds map keys to views: account to account, onlynum to onlynum, ServicePlan to
		// taocan, OderState to state and OderIsPay to money; a key absent from a row's map leaves
		// that view with empty text.
		listView.setAdapter(adapter);

	}

	@Override
	public void onPostExecute(BaseTask task, Bundle bundle) {
		super.onPostExecute(task, bundle);
		// Only an OK result is handled; any other result leaves the list and page labels as they
		// were.
		Object o = bundle.getSerializable("RESULT");
		TaskResult result = (TaskResult) o;
		switch (result) {
		case OK:
			if (task instanceof SearchOrderTask) {
				String str = bundle.getString("INFO");
				// A reply INFO of "0" is the only case that redraws the page; other values change
				// nothing on screen.
				if ("0".equals(str)) {
					BussinessInfo bussinessInfo = HomecaApplication.instance.getBi();
					pageView.setText(String.valueOf(pageIndex));
					// The same page count is what the previous and next buttons check before
					// paging.
					pageCountView.setText(bussinessInfo.getPageCount());
					// Cleared first so the list shows only the page just returned, including when
					// that page is empty.
					resultData.clear();
					List<OrderInfo> orderInfoList = HomecaApplication.instance
							.getOrderInfoList();
					if (orderInfoList != null && orderInfoList.size() > 0) {
						for (OrderInfo orderInfo : orderInfoList) {
							Map<String, Object> map = new HashMap<String, Object>();
							String servicePlan = orderInfo.getServicePlan();
							
					          groupList = HomecaApplication.instance.getServicePlansPGroupList();
					          provinceList = HomecaApplication.instance.getServicePlansProviceList();
					          // Agent id "5000" resolves the plan id against the group table, and
					          // any other agent against the province table. If no entry matches,
					          // no ServicePlan key is set and the cell stays blank; if several
					          // match, the last one wins.
					          if (orderInfo.getAgentId().equals("5000")) {
									for (int j = 0; j < groupList.size(); j++) {
										if (groupList.get(j).getId().equals(servicePlan)) {
											map.put("ServicePlan", groupList.get(j).getName());
										}
									}
								} else {
									for (int j = 0; j < provinceList.size(); j++) {
										if (provinceList.get(j).getId().equals(servicePlan)) {
											map.put("ServicePlan", provinceList.get(j).getName());
										}
									}
								}
							
							String oderState = orderInfo.getOrderState();
							//订单状态：等待接单大厅，已经接单，取消订单，已绑定，
							if(oderState.equals("0")){
							   map.put("OderState", this.getResources().getString(R.string.waitorder));
							}else if(oderState.equals("1")){
							   map.put("OderState", this.getResources().getString(R.string.orderreceive));
							}else if(oderState.equals("2")){
							   map.put("OderState", this.getResources().getString(R.string.ordercancel));
							}else if(oderState.equals("3")){
							   map.put("OderState", this.getResources().getString(R.string.orderbinded));
							}
							
							String ispay = orderInfo.getOderIsPay();
							//是否支付：支付成功，支付失败
							if(ispay.equals("false")){
								map.put("OderIsPay", this.getResources().getString(R.string.moneyfail));
							}else if(ispay.equals("true")){
								map.put("OderIsPay", this.getResources().getString(R.string.moneysended));
							}

							// 下单人ID,订单唯一号
							map.put("account", orderInfo.getUserCelId());
							map.put("onlynum", orderInfo.getOrderUuid());
							resultData.add(map);
						}
					}
					adapter.notifyDataSetChanged();
					// The toast comes after the refresh, so the emptied list is already on screen
					// when it appears.
					if (resultData.size() <= 0) {
						ToastUtil.makeText(OrderListActivity.this,
								this.getResources().getString(R.string.noorderinfo), Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPreExecute(BaseTask task) {
		// Only the order search shows its own progress message; other tasks get the base
		// activity's handling.
		if (task instanceof SearchOrderTask) {
			showProgress(getString(R.string.searchorderinfo));
		} else {
			super.onPreExecute(task);
		}
	}

	@Override
	public void onProgressUpdate(BaseTask task, Bundle bundle) {
		super.onProgressUpdate(task, bundle);
		adapter.notifyDataSetChanged();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		// Fetched once when the activity instance is created, so every page check reads the object
		// getBi returned at that time.
		BussinessInfo bussinessInfo = HomecaApplication.instance.getBi();

		@Override
		public void onClick(View paramView) {
			switch (paramView.getId()) {
			case R.id.lastpager:
				// Page 1 cannot go back; otherwise a page count of 0 also stops paging. For
				// example, on page 3 with a count of "5", the search is rerun for page 2 with the
				// current dates.
				if (pageIndex == 1) {
					ToastUtil.makeText(
							OrderListActivity.this,
							OrderListActivity.this.getResources().getString(R.string.toppager),
							Toast.LENGTH_LONG).show();
				} else {
					if (Integer.parseInt(bussinessInfo.getPageCount()) == 0) {
						ToastUtil.makeText(
								OrderListActivity.this,
								OrderListActivity.this.getResources().getString(R.string.endpager),
								Toast.LENGTH_LONG).show();
					} else {
						pageIndex = pageIndex - 1;
						String startTimeStr = startTimeView.getText()
								.toString();
						String closeTimeStr = closeTimeView.getText()
								.toString();
						// Empty date text is sent as null so the task receives no bound for that
						// side.
						if (startTimeStr.equals("")) {
							startTimeStr = null;
						}
						if (closeTimeStr.equals("")) {
							closeTimeStr = null;
						}
						Map<String, Object> args = new HashMap<String, Object>();
						args.put("starttime", startTimeStr);
						args.put("stoptime", closeTimeStr);
						args.put("pageIndex", pageIndex);
						runTask(SearchOrderTask.class, args);
					}
				}
				break;
			case R.id.nextpager:
				String mPage = bussinessInfo.getPageCount();
				// A null or empty page count means no search has filled it yet, so paging is
				// refused.
				if (mPage == null || mPage.equals("")) {
					ToastUtil.makeText(
							OrderListActivity.this,
							OrderListActivity.this.getResources().getString(R.string.pleasesearch), Toast.LENGTH_LONG)
							.show();
				} else {
					// For example, on page 5 with a count of "5", the end-of-pages toast is shown
					// and no task runs.
					if (pageIndex == Integer.parseInt(bussinessInfo
							.getPageCount())) {
						ToastUtil.makeText(
								OrderListActivity.this,
								OrderListActivity.this.getResources().getString(R.string.endpager),
								Toast.LENGTH_LONG).show();
					} else {
						if (Integer.parseInt(bussinessInfo.getPageCount()) == 0) {
							ToastUtil.makeText(
									OrderListActivity.this,
									OrderListActivity.this.getResources().getString(R.string.endpager),
									Toast.LENGTH_LONG).show();
						} else {
							// The index moves before the task runs; pageView shows the new value
							// only when the reply arrives.
							pageIndex = pageIndex + 1;
							String startTimeStr = startTimeView.getText()
									.toString();
							String closeTimeStr = closeTimeView.getText()
									.toString();
							if (startTimeStr.equals("")) {
								startTimeStr = null;
							}
							if (closeTimeStr.equals("")) {
								closeTimeStr = null;
							}
							Map<String, Object> args = new HashMap<String, Object>();
							args.put("starttime", startTimeStr);
							args.put("stoptime", closeTimeStr);
							args.put("pageIndex", pageIndex);
							runTask(SearchOrderTask.class, args);
						}
					}
				}
				break;
			case R.id.starttime:
				// Both pickers use request code 1, so the target field is told apart only by
				// pickedDateView.
				pickedDateView = startTimeView;
				DatePickerDialogFragment
						.createBuilder(OrderListActivity.this,
								getSupportFragmentManager())
						.setTitle(R.string.choose_time)
						.setPositiveButtonText(R.string.done_action)
						.setNegativeButtonText(R.string.cancel_action)
						.setRequestCode(1).show();
				break;
			case R.id.closetime:
				pickedDateView = closeTimeView;
				DatePickerDialogFragment
						.createBuilder(OrderListActivity.this,
								getSupportFragmentManager())
						.setTitle(R.string.choose_time)
						.setPositiveButtonText(R.string.done_action)
						.setNegativeButtonText(R.string.cancel_action)
						.setRequestCode(1).show();
				break;
			case R.id.search:
				String startTimeStr = startTimeView.getText().toString();
				String closeTimeStr = closeTimeView.getText().toString();
				if (startTimeStr.equals("")) {
					startTimeStr = null;
				}
				if (closeTimeStr.equals("")) {
					closeTimeStr = null;
				}
				Map<String, Object> args = new HashMap<String, Object>();
				args.put("starttime", startTimeStr);
				args.put("stoptime", closeTimeStr);
				// A new search goes back to page 1.
				pageIndex = 1;
				args.put("pageIndex", pageIndex);
				runTask(SearchOrderTask.class, args);
				break;
			}
		}
	};
	private List<OrderInfo> orderInfoList = null;

	@Override
	public void onPositiveButtonClicked(int requestCode, Date date) {
		// Written in the same yyyy-MM-dd form that the search sends as starttime and stoptime.
		if (requestCode == 1) {
			pickedDateView.setText(DateFormatConfig.toSimpleDateFormat(date,
					"yyyy-MM-dd"));
		}
	}

	/**
	 * Cancelling leaves the chosen field unchanged.
	 */
	@Override
	public void onNegativeButtonClicked(int requestCode, Date date) {
	}
}
