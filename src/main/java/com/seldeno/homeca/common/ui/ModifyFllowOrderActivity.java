/*
 * Lets a user edit or delete an existing follow-up order passed in the launching intent under
 * "TraceOrderInfo". onCreate fills the form from that order, loads plan names from the
 * application-wide plan lists and picks the plan type; the type listener then swaps the plan
 * spinner's adapter and reselects the order's plan. The modify button maps the chosen plan name
 * back to an id and runs ModifyOrderTask, while the delete button opens a confirmation dialog with
 * request code 2 whose positive answer runs DelOrderTask. onPostExecute turns each task's INFO
 * code into a message and, on "0", broadcasts an update and closes the screen.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.avast.android.dialogs.fragment.DatePickerDialogFragment;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.IDateDialogListener;
import com.seldeno.homeca.common.bean.ServicePlansGroup;
import com.seldeno.homeca.common.bean.ServicePlansProvince;
import com.seldeno.homeca.common.bean.TraceOrderInfo;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BroadcastManager;
import unnamed.DelOrderTask;
import unnamed.BaseTask;
import unnamed.ModifyOrderTask;
import unnamed.DateFormatConfig;
import unnamed.ToastUtil;

/**
 * Implements IDateDialogListener so the date picker opened with request code 1 reports back
 * through the two date callbacks at the end of the class.
 */
public class ModifyFllowOrderActivity extends BaseActivity implements
		IDateDialogListener {
	private EditText userPhoneInput;
	private EditText orderCountInput;
	private Spinner planTypeSpinner;
	private Spinner planSpinner;
	private TextView dateView;
	private TextView submitView;
	private TextView deleteView;
	private TextView modifyView;
	/**
	 * Set only by the modify handler and kept between presses, so a plan name with no match leaves
	 * the previous id, or null on the first press.
	 */
	private String servicePlanId;
	/**
	 * Holds "2" for the group type and "1" for the province type once modify has run.
	 */
	private String serviceLevel;
	private TraceOrderInfo orderInfo;
	/**
	 * Built in the same order as the application's group plan list, so a name's index is also its
	 * plan's index; the spinner adapters wrap these lists directly.
	 */
	List<String> groupPlanNames = new ArrayList<String>();
	List<String> provincePlanNames = new ArrayList<String>();

	@Override
	public void onPositiveButtonClicked(int messageRequestCode) {
		super.onPositiveButtonClicked(messageRequestCode);
		// Request code 2 belongs to the delete confirmation dialog built in clickListener; other
		// codes only reach the superclass.
		if (2 == messageRequestCode) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", orderInfo.getId());
			runTask(DelOrderTask.class, map);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insertorder);
		// Precondition: the intent must carry extras holding a TraceOrderInfo, otherwise getExtras
		// or the later orderInfo calls throw.
		orderInfo = (TraceOrderInfo) getIntent().getExtras().getSerializable(
				"TraceOrderInfo");
		getSupportActionBar().setTitle(
				getResources().getString(R.string.insertorder));
		userPhoneInput = (EditText) findViewById(R.id.mobilephoneacc);
		userPhoneInput.setText(orderInfo.getUserCelId());
		orderCountInput = (EditText) findViewById(R.id.ordernum);
		orderCountInput.setText(orderInfo.getCount());
		planTypeSpinner = (Spinner) findViewById(R.id.taotype);
		planSpinner = (Spinner) findViewById(R.id.jutitao);
		dateView = (TextView) findViewById(R.id.inputtime);
		deleteView = (TextView) findViewById(R.id.del);
		modifyView = (TextView) findViewById(R.id.modify);
		deleteView.setVisibility(View.VISIBLE);
		modifyView.setVisibility(View.VISIBLE);
		dateView.setText(orderInfo.getOrderDate());
		submitView = (TextView) findViewById(R.id.submit);
		// Submit stays hidden on this screen; changes go only through the delete and modify
		// buttons made visible above.
		submitView.setVisibility(View.INVISIBLE);
		dateView.setOnClickListener(clickListener);
		submitView.setOnClickListener(clickListener);
		deleteView.setOnClickListener(clickListener);
		modifyView.setOnClickListener(clickListener);
		String[] str = getResources().getStringArray(R.array.taocantype);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, str);
		planTypeSpinner.setAdapter(adapter);
		planTypeSpinner.setOnItemSelectedListener(planTypeListener);
		// 选择套餐
		if (orderInfo.getAgentId().equals("5000")) {// 如果是专项业务
			planTypeSpinner.setSelection(1);
		} else {// 如果不是专项业务
			planTypeSpinner.setSelection(0);
		}

		// The name lists are filled here, before the first layout in which the spinner delivers
		// its selection callback, so the listener's adapters see populated lists.
		loadServicePlans();
		Calendar calendar = Calendar.getInstance();
		// 得到当前年 当前月 当前日
		String year = String.valueOf(calendar.get(Calendar.YEAR));
		// Calendar.MONTH counts from zero, so March gives 2 + 1 = 3; month and day are not
		// zero-padded, e.g. "3" and "5".
		String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
		String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		// The current date only replaces an empty order date; otherwise the order's own date set
		// above stays.
		if (TextUtils.isEmpty(orderInfo.getOrderDate())) {
			dateView.setText(year + "-" + month + "-" + day);
		}
	}

	private void loadServicePlans() {
		List<ServicePlansGroup> groupPlans = HomecaApplication.instance
				.getServicePlansPGroupList();// 获取集团套餐列表
		List<ServicePlansProvince> provincePlans = HomecaApplication.instance
				.getServicePlansProviceList();// 获取专项业务列表
		// An empty list shows a warning and leaves the matching name list empty, so the plan
		// spinner then has no entries for that type.
		if (groupPlans.size() == 0 || groupPlans == null) {
			ToastUtil.makeText(
					ModifyFllowOrderActivity.this,
					getResources().getString(R.string.grouplistnull),
					Toast.LENGTH_LONG).show();
		} else {
			for (int i = 0; i < groupPlans.size(); i++) {
				groupPlanNames.add(groupPlans.get(i).getName());
			}
		}

		if (provincePlans.size() == 0 || provincePlans == null) {
			ToastUtil.makeText(
					ModifyFllowOrderActivity.this,
					getResources().getString(R.string.prolistnull),
					Toast.LENGTH_LONG).show();
		} else {
			for (int i = 0; i < provincePlans.size(); i++) {
				provincePlanNames.add(provincePlans.get(i).getName());
			}
		}
	}

	private android.widget.AdapterView.OnItemSelectedListener planTypeListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Branches on the displayed text rather than the position, so the string resources
			// must match the array entries exactly.
			String typename = planTypeSpinner.getSelectedItem().toString();
			if (typename.equals(getString(R.string.grouptype))) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						ModifyFllowOrderActivity.this,
						android.R.layout.simple_spinner_item, groupPlanNames);
				planSpinner.setAdapter(adapter);
				List<ServicePlansGroup> servicePlansPGroupList = HomecaApplication.instance
						.getServicePlansPGroupList();
				for (int i = 0; i < servicePlansPGroupList.size(); i++) {
					// Index i in the application list equals index i in groupPlanNames because
					// both follow the same order; if several ids match, the last one is selected.
					if (servicePlansPGroupList.get(i).getId()
							.equals(orderInfo.getServicePlan())) {
						planSpinner.setSelection(i);
					}
				}
			} else if (typename.equals(getString(R.string.protype))) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						ModifyFllowOrderActivity.this,
						android.R.layout.simple_spinner_item, provincePlanNames);
				planSpinner.setAdapter(adapter);
				List<ServicePlansProvince> servicePlansProviceList = HomecaApplication.instance
						.getServicePlansProviceList();
				for (int i = 0; i < servicePlansProviceList.size(); i++) {
					if (servicePlansProviceList.get(i).getId()
							.equals(orderInfo.getServicePlan())) {
						planSpinner.setSelection(i);
					}
				}
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	private android.view.View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Request code 1 is the one onPositiveButtonClicked(int, Date) checks before writing
			// the date.
			case R.id.inputtime:
				DatePickerDialogFragment
						.createBuilder(ModifyFllowOrderActivity.this,
								getSupportFragmentManager())
						.setTitle(R.string.choose_time)
						.setPositiveButtonText(R.string.done_action)
						.setNegativeButtonText(R.string.cancel_action)
						.setRequestCode(1).show();

				break;
			case R.id.modify:
				// 处理服务套餐id
				List<ServicePlansGroup> servicePlansPGroupList = HomecaApplication.instance
						.getServicePlansPGroupList();
				List<ServicePlansProvince> servicePlansProviceList = HomecaApplication.instance
						.getServicePlansProviceList();

				if (servicePlansPGroupList.size() == 0
						|| servicePlansPGroupList == null) {
					ToastUtil.makeText(
							ModifyFllowOrderActivity.this,
							getResources().getString(R.string.grouplistnull),
							Toast.LENGTH_LONG).show();
					return;
				} else {
					// The plan type decides which application list the selected name is looked up
					// in; with duplicate names the last matching entry's id is taken.
					boolean cantype = planTypeSpinner.getSelectedItem()
							.toString()
							.equals(getString(R.string.grouptype));
					if (cantype) {
						for (int i = 0; i < servicePlansPGroupList.size(); i++) {
							if (servicePlansPGroupList.get(i).getName()
									.equals(planSpinner.getSelectedItem().toString())) {
								servicePlanId = servicePlansPGroupList.get(i)
										.getId();
							}
						}
					} else {
						for (int i = 0; i < servicePlansProviceList.size(); i++) {
							if (servicePlansProviceList.get(i).getName()
									.equals(planSpinner.getSelectedItem().toString())) {
								servicePlanId = servicePlansProviceList.get(i)
										.getId();
							}
						}
					}
					// Validation runs after the id lookup; an empty phone or count stops with a
					// message and sends no request.
					if (TextUtils.isEmpty(userPhoneInput.getText().toString())) {
						ToastUtil.makeText(
								ModifyFllowOrderActivity.this,
								getResources().getString(R.string.loginerror6),
								Toast.LENGTH_LONG).show();
						return;
					}
					if (TextUtils.isEmpty(orderCountInput.getText().toString())) {
						ToastUtil.makeText(
								ModifyFllowOrderActivity.this,
								getResources().getString(R.string.nubmernull),
								Toast.LENGTH_LONG).show();
						return;
					}

					// Example: the group type sends servicelevel "2", the province type "1"; any
					// other text keeps the earlier value.
					if (planTypeSpinner.getSelectedItem().toString()
							.equals(getString(R.string.grouptype))) {
						serviceLevel = "2";
					} else if (planTypeSpinner.getSelectedItem().toString()
							.equals(getString(R.string.protype))) {
						serviceLevel = "1";
					}
					// The order id from the intent ties the edited fields to the order being
					// changed.
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("userId", userPhoneInput.getText().toString());
					map.put("servicePlan", servicePlanId);
					map.put("servicelevel", serviceLevel);
					map.put("count", orderCountInput.getText().toString());
					// The date is sent as shown: yyyy-MM-dd from the picker, or the unpadded
					// default from onCreate.
					map.put("datetime", dateView.getText().toString());
					map.put("id", orderInfo.getId());
					runTask(ModifyOrderTask.class, map);
				}

				break;
			case R.id.del:
				// 弹出对话框
				SimpleDialogFragment
						.createBuilder(ModifyFllowOrderActivity.this,
								getSupportFragmentManager())
						.setTitle(R.string.app_tip).setMessage(R.string.suredel)
						.setPositiveButtonText(R.string.done_action)
						.setNegativeButtonText(R.string.cancel_action)
						.setRequestCode(2).show();

				break;
			default:
				break;

			}
		}
	};

	@Override
	public void onPreExecute(BaseTask task) {
		// Each task type gets its own progress text; any other task falls back to the superclass
		// behaviour.
		if (task instanceof DelOrderTask) {
			showProgress(getString(R.string.delloading));
		} else if (task instanceof ModifyOrderTask) {
			showProgress(getString(R.string.modifypre));
		} else {
			super.onPreExecute(task);
		}
	}

	@Override
	public void onPostExecute(BaseTask task, Bundle result) {
		super.onPostExecute(task, result);
		// "RESULT" holds the task outcome; only OK is handled below, every other value does
		// nothing here.
		TaskResult taskResult = (TaskResult) result.getSerializable("RESULT");
		switch (taskResult) {
		case OK:
			if (task instanceof DelOrderTask) {
				String info = result.getString("INFO");
				// Only "0" counts as success; each other listed code has its own message and
				// unlisted codes show delfailed.
				if ("0".equals(info)) {
					ToastUtil.makeText(
							ModifyFllowOrderActivity.this,
							getResources().getString(R.string.delsuccess),
							Toast.LENGTH_LONG).show();
					// Other screens listening for "com.seldeno.update" are told that the order list
					// changed before this screen closes.
					Intent intent = new Intent("com.seldeno.update");
					BroadcastManager.getInstance(ModifyFllowOrderActivity.this)
							.sendBroadcast(intent);
					// Closing happens only after the broadcast has been sent, so listeners hear of
					// the change first.
					finish();
				} else if ("-1".equals(info)) {
					ToastUtil.makeText(
							ModifyFllowOrderActivity.this,
							getResources().getString(R.string.unknowerror),
							Toast.LENGTH_LONG).show();
				} else if ("12".equals(info)) {
					ToastUtil.makeText(
							ModifyFllowOrderActivity.this,
							getResources().getString(R.string.userloading),
							Toast.LENGTH_LONG).show();
				} else if ("10".equals(info)) {
					ToastUtil.makeText(
							ModifyFllowOrderActivity.this,
							getResources().getString(R.string.userqu),
							Toast.LENGTH_LONG).show();
				} else if ("20".equals(info)) {
					ToastUtil.makeText(
							ModifyFllowOrderActivity.this,
							getResources().getString(R.string.nousers),
							Toast.LENGTH_LONG).show();
				} else if ("4".equals(info)) {
					ToastUtil.makeText(
							ModifyFllowOrderActivity.this,
							getResources().getString(R.string.requesterror),
							Toast.LENGTH_LONG).show();
				} else {
					ToastUtil.makeText(ModifyFllowOrderActivity.this,
							getResources().getString(R.string.delfailed),
							Toast.LENGTH_LONG).show();
				}
			}
			// A separate test after the delete branch; the two instanceof checks pick the one task
			// type that finished.
			if (task instanceof ModifyOrderTask) {
				String info = result.getString("INFO");
				if ("0".equals(info)) {
					ToastUtil.makeText(
							ModifyFllowOrderActivity.this,
							getResources().getString(R.string.modifysucc),
							Toast.LENGTH_LONG).show();
					// Same update broadcast as the delete path, sent before finish.
					Intent intent = new Intent("com.seldeno.update");
					BroadcastManager.getInstance(ModifyFllowOrderActivity.this)
							.sendBroadcast(intent);
					finish();
				} else if ("-1".equals(info)) {
					ToastUtil.makeText(
							ModifyFllowOrderActivity.this,
							getResources().getString(R.string.unknowerror),
							Toast.LENGTH_LONG).show();
				} else if ("12".equals(info)) {
					ToastUtil.makeText(
							ModifyFllowOrderActivity.this,
							getResources().getString(R.string.userloading),
							Toast.LENGTH_LONG).show();
				} else if ("10".equals(info)) {
					ToastUtil.makeText(
							ModifyFllowOrderActivity.this,
							getResources().getString(R.string.userqu),
							Toast.LENGTH_LONG).show();
				} else if ("20".equals(info)) {
					ToastUtil.makeText(
							ModifyFllowOrderActivity.this,
							getResources().getString(R.string.nousers),
							Toast.LENGTH_LONG).show();
				} else if ("4".equals(info)) {
					ToastUtil.makeText(
							ModifyFllowOrderActivity.this,
							getResources().getString(R.string.requesterror),
							Toast.LENGTH_LONG).show();
				} else {
					ToastUtil.makeText(ModifyFllowOrderActivity.this,
							getResources().getString(R.string.modifyfail),
							Toast.LENGTH_LONG).show();
				}
				break;
			}

		default:
			break;
		}

	}

	@Override
	public void onPositiveButtonClicked(int requestCode, Date date) {
		// Only the picker with request code 1 writes here; the pattern zero-pads, so month 3 and
		// day 5 appear as "03" and "05".
		if (requestCode == 1) {
			dateView.setText(DateFormatConfig.toSimpleDateFormat(date,
					"yyyy-MM-dd"));
		}
	}

	/**
	 * Cancelling keeps whatever date is already shown.
	 */
	@Override
	public void onNegativeButtonClicked(int requestCode, Date date) {
	}
}
