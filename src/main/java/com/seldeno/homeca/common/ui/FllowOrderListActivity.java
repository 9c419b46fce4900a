/*
 * Searches follow orders by date range, one page at a time, and lists them. Every button and date
 * field shares one click listener. It builds a map of starttime, stoptime and pageIndex and runs
 * SearchTraceOrderTask. onPostExecute reads the outcome from application-wide state: the page
 * count, the trace order list and the service plan lists. It then rebuilds the row maps behind the
 * SimpleAdapter. currentPage is shared by the listener, the result handler and the update
 * receiver. It is changed before each task runs and is shown on the page label when a successful
 * result arrives. A "com.seldeno.update" broadcast reruns the search from page 1, and tapping a
 * row opens ModifyFllowOrderActivity for that order.
 */
package com.seldeno.homeca.common.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.seldeno.homeca.common.bean.TraceOrderInfo;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BaseTask;
import unnamed.BroadcastManager;
import unnamed.DateFormatConfig;
import unnamed.SearchTraceOrderTask;
import unnamed.ToastUtil;

/**
 * Implements the date dialog listener so that picks from DatePickerDialogFragment come back to
 * onPositiveButtonClicked.
 */
public class FllowOrderListActivity extends BaseActivity implements IDateDialogListener{
	private TextView lastPagerButton;
	private TextView pageView;
	private TextView pageCountView;
	private TextView nextPagerButton;
	private TextView startTimeView;
	private TextView closeTimeView;
	private TextView searchButton; 
	
	/**
	 * Counts from 1; it is reset to 1 on create, on search and on an update broadcast, and the
	 * pager buttons move it by one.
	 */
	private int currentPage;
	
	/**列表数据**/
	private List<Map<String, Object>> data=null;
	/**列表**/
	private ListView listView=null;
	/**适配器**/
	private BaseAdapter adapter;
	
	private List<ServicePlansGroup> groups;
	private List<ServicePlansProvince> provinces;
	
	/**
	 * The view that receives the next picked date; it is set just before a dialog opens, because
	 * both dialogs use request code 1 and only this field tells them apart.
	 */
	TextView dateTextView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list);
		getSupportActionBar().setTitle(R.string.fllowordersearch);
		lastPagerButton = (TextView)findViewById(R.id.lastpager);
		pageView = (TextView)findViewById(R.id.page);
		pageCountView = (TextView)findViewById(R.id.pagecount);
		nextPagerButton = (TextView)findViewById(R.id.nextpager);
		startTimeView = (TextView)findViewById(R.id.starttime);
		closeTimeView = (TextView)findViewById(R.id.closetime);
		searchButton = (TextView)findViewById(R.id.search);
		listView = (ListView)findViewById(R.id.listview);
		nextPagerButton.setOnClickListener(pagerClickListener);
		lastPagerButton.setOnClickListener(pagerClickListener);
		startTimeView.setOnClickListener(pagerClickListener);
		closeTimeView.setOnClickListener(pagerClickListener);
		searchButton.setOnClickListener(pagerClickListener);
		// The adapter keeps this exact list, so it is later changed in place with clear and add
		// and never reassigned.
		data=new ArrayList<Map<String,Object>>() ;
		currentPage = 1;
		// Keys and view ids pair by position: for example "onlynum" fills R.id.state, "havenum"
		// fills R.id.money and "bindnum" fills R.id.onlynum. The "TraceOrderInfo" key is not bound
		// and serves only the row click.
		adapter=new SimpleAdapter(this,data,R.layout.flloworder_item,
				new String[]{"account","ServicePlan","onlynum","havenum","bindnum","Orderdate","OderIsPay"},
				new int[]{R.id.account,R.id.taocan,R.id.state,R.id.money,R.id.onlynum,R.id.orderdate,R.id.orderhavefinish}){
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				return view;
			}
		};

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(FllowOrderListActivity.this,ModifyFllowOrderActivity.class);
				// position indexes data directly, and the row map carries the whole
				// TraceOrderInfo, which is passed on as the extra.
				intent.putExtra("TraceOrderInfo",(TraceOrderInfo)data.get(position).get("TraceOrderInfo"));
				startActivity(intent);
			}
			
		});
		// Registered here and unregistered in onDestroy, so broadcasts reach the screen only while
		// it exists.
		registerBoradcastReceiver();
	}	
	
	private View.OnClickListener pagerClickListener = new View.OnClickListener() {
		// Fetched once, when this listener field is built; the page buttons read its page count,
		// which is kept as a string.
		BussinessInfo bussinessInfo = HomecaApplication.instance.getBi();
		@Override
		public void onClick(View v) {
			Map<String, Object> map = null;
			String startTime;
			String closeTime;
			switch(v.getId()) {
			case R.id.lastpager:
				// On page 1 the top-of-list toast shows and nothing is sent; a page count of 0
				// gives the end toast; otherwise, for example, page 3 requests pageIndex 2.
				if (currentPage == 1) {
					ToastUtil.makeText(FllowOrderListActivity.this, getResources().getString(R.string.toppager), Toast.LENGTH_LONG).show();
				} else if (Integer.parseInt(bussinessInfo.getPageCount()) == 0){
                    ToastUtil.makeText(FllowOrderListActivity.this, getResources().getString(R.string.endpager), Toast.LENGTH_LONG).show();
                } else {
                	currentPage = currentPage - 1;
                	startTime = startTimeView.getText().toString();
    	
    				closeTime = closeTimeView.getText().toString();
    				// An empty date field is sent as null, not "", so the task sees that bound as
    				// unset.
    				startTime = startTime.equals("")?null:startTime;
    				closeTime = closeTime.equals("")?null:closeTime;
    				map = new HashMap<String, Object>();	
    				map.put("starttime", startTime);
    				map.put("stoptime", closeTime);
    				// currentPage is already updated here, and onPostExecute writes this value to
    				// the page label once the search succeeds.
    				map.put("pageIndex", currentPage);
    				runTask(SearchTraceOrderTask.class, map);
                }
				break;
			case R.id.starttime:
				// The target view must be set before the dialog opens, because the positive-button
				// callback writes into whatever this field holds.
				dateTextView = startTimeView;
				DatePickerDialogFragment.createBuilder(FllowOrderListActivity.this,getSupportFragmentManager())
				.setTitle(R.string.choose_time)
				.setPositiveButtonText(R.string.done_action)
				.setNegativeButtonText(R.string.cancel_action)
				.setRequestCode(1).show();
				break;
			case R.id.closetime:
				dateTextView = closeTimeView;
				DatePickerDialogFragment.createBuilder(FllowOrderListActivity.this, getSupportFragmentManager())
				.setTitle(R.string.choose_time)
				.setPositiveButtonText(R.string.done_action)
				.setNegativeButtonText(R.string.cancel_action)
				.setRequestCode(1).show();
				break;
			case R.id.search:
				// A new search always restarts from the first page with the current date filters.
				currentPage = 1;
				startTime = startTimeView.getText().toString();
	
				closeTime = closeTimeView.getText().toString();
				startTime = startTime.equals("")?null:startTime;
				closeTime = closeTime.equals("")?null:closeTime;
				map = new HashMap<String, Object>();
	
				map.put("starttime", startTime);
				map.put("stoptime", closeTime);
				map.put("pageIndex", currentPage);
				runTask(SearchTraceOrderTask.class, map);
				break;
			case R.id.nextpager:
				// A null or empty page count means no search has run yet. Reaching the count, or a
				// count of 0, gives the end toast. For example, with a count of "5", page 4
				// requests page 5 and page 5 stays put.
				if (bussinessInfo.getPageCount() == null || 
						bussinessInfo.getPageCount().equals("")){
					ToastUtil.makeText(FllowOrderListActivity.this, getResources().getString(R.string.pleasesearch), Toast.LENGTH_LONG).show();
				} else if(currentPage == Integer.parseInt(bussinessInfo.getPageCount())) {
					ToastUtil.makeText(FllowOrderListActivity.this, getResources().getString(R.string.endpager), Toast.LENGTH_LONG).show();
				}else if (Integer.parseInt(bussinessInfo.getPageCount()) == 0){
                    ToastUtil.makeText(FllowOrderListActivity.this, getResources().getString(R.string.endpager), Toast.LENGTH_LONG).show();
                }else {
                	currentPage = currentPage + 1;
					
    				startTime = startTimeView.getText().toString();
    	
    				closeTime = closeTimeView.getText().toString();
    				startTime = startTime.equals("")?null:startTime;
    				closeTime = closeTime.equals("")?null:closeTime;
    				map = new HashMap<String, Object>();
    
    				map.put("starttime", startTime);
    				map.put("stoptime", closeTime);
    				map.put("pageIndex", currentPage);
    				runTask(SearchTraceOrderTask.class, map);
                }
				break;
			}
		}
		
	};
	private List<OrderInfo> orders =null;
	@Override
	public void onPostExecute(BaseTask task, Bundle result) {
		super.onPostExecute(task, result);
		// The bundle carries a TaskResult under "RESULT" and a status under "INFO". Only an OK
		// SearchTraceOrderTask with INFO "0" changes the list; any other outcome leaves it as it
		// was.
		TaskResult taskResult = (TaskResult)result.getSerializable("RESULT");
		switch(taskResult) {
		case OK:
			if (task instanceof SearchTraceOrderTask) {
				if ("0".equals(result.getString("INFO"))) {
					BussinessInfo bi = HomecaApplication.instance.getBi();
					pageView.setText(String.valueOf(currentPage));
					pageCountView.setText(bi.getPageCount());
					// Old rows are cleared before the refill, so a null or empty result list
					// leaves data empty and triggers the no-order toast below.
					data.clear();
					List<TraceOrderInfo> fllowsList = HomecaApplication.instance.getTraceOrderInfolist();
					if (fllowsList!=null) {
						if(fllowsList.size() > 0) {
							listView.setBackgroundDrawable(null);
							for (TraceOrderInfo fllowinfo : fllowsList) {
									Map<String, Object> map = new HashMap<String, Object>();
									String servicePlanId = fllowinfo.getServicePlan();
									
									// Agent id "5000" looks up plan names in the group list and
									// any other id uses the province list. When several entries
									// match, the last one wins; when none match, the row gets no
									// "ServicePlan" entry.
									groups = HomecaApplication.instance.getServicePlansPGroupList();
									provinces = HomecaApplication.instance.getServicePlansProviceList();
									if (fllowinfo.getAgentId().equals("5000")) {
										for (int i = 0;i < groups.size();i++) {
											if (groups.get(i).getId().equals(servicePlanId)){
												map.put("ServicePlan", groups.get(i).getName());
											}
										}
									} else {
										for (int i = 0;i < provinces.size();i++) {
											if (provinces.get(i).getId().equals(servicePlanId)){
												map.put("ServicePlan", provinces.get(i).getName());
											}
												
										}
									}
									
									map.put("Orderdate", fllowinfo.getOrderDate());
									String isFinish = fllowinfo.getIsFinish();
									// Only "false" and "true" map to status text; any other value
									// leaves "OderIsPay" unset for that row.
									if (isFinish.equals("false")) {
										map.put("OderIsPay", getResources().getString(R.string.nohavefinish));
									} else if (isFinish.equals("true")){
										map.put("OderIsPay", getResources().getString(R.string.haveearnfinish));
									}
									
									map.put("havenum", fllowinfo.getOrderCount());
									map.put("bindnum", fllowinfo.getCount());
									map.put("account", fllowinfo.getUserCelId());
									map.put("onlynum", fllowinfo.getAgentId());
									map.put("TraceOrderInfo", fllowinfo);
									data.add(map);
							
							}
						}
					}
					adapter.notifyDataSetChanged();
					// Checked after the refresh, so the cleared list is already shown when the
					// toast appears.
					if (data.size() <= 0) {
						ToastUtil.makeText(FllowOrderListActivity.this, getResources().getString(R.string.noorderinfo)
								, Toast.LENGTH_SHORT).show();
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
		// Search tasks get their own progress message; every other task gets the base class
		// handling.
		if (task instanceof SearchTraceOrderTask) {
			showProgress(getString(R.string.searchorderinfo));
		} else {
			super.onPreExecute(task);
		}
	}
	
	@Override
	public void onProgressUpdate(BaseTask task, Bundle update) {
		super.onProgressUpdate(task, update);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onPositiveButtonClicked(int requestCode, Date date) {
		// Both dialogs use request code 1; the pick is written to dateTextView with a four-digit
		// year and two-digit month and day.
		if (requestCode == 1) {
			dateTextView.setText(DateFormatConfig.toSimpleDateFormat(date,
			"yyyy-MM-dd"));
		}
	}
	@Override
	public void onNegativeButtonClicked(int requestCode, Date date) {
	}
	
	private BroadcastReceiver updateReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// Whatever the source of the broadcast, the search reruns from page 1 with the dates
			// currently shown, so the list and currentPage start again from the top.
			if(intent.getAction().equals("com.seldeno.update")){
				Map<String, Object> map = null;
				String startTime = startTimeView.getText().toString();
	
				String closeTime = closeTimeView.getText().toString();
				startTime = startTime.equals("")?null:startTime;
				closeTime = closeTime.equals("")?null:closeTime;
				map = new HashMap<String, Object>();
	
				map.put("starttime", startTime);
				map.put("stoptime", closeTime);
				currentPage = 1;
				map.put("pageIndex", 1);
				runTask(SearchTraceOrderTask.class, map);
			}
		}
	};
	
	public void registerBoradcastReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.seldeno.update");
		BroadcastManager.getInstance(this).registerReceiver(updateReceiver,
				intentFilter);
	}
	
	@Override
	public void onDestroy() {
		// Unregistered before super.onDestroy, so no broadcast can start a search on a destroyed
		// screen.
		BroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
		super.onDestroy();
	}
}
