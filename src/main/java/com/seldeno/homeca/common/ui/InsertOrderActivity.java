/*
 * Screen for entering an order: a phone account, a count, a plan type, a plan from that type and a
 * date, which are sent through InsertOrderTask. Plan names come from the lists held by
 * HomecaApplication.instance and are loaded once in onCreate. Choosing a type swaps which name
 * list the plan spinner shows. Two dialogs share this activity's callbacks and are told apart by
 * request code: 1 is the date picker, which rewrites the date text, and 2 is the submit
 * confirmation, which checks the fields, builds the request map and runs the task. The task's
 * outcome comes back as a code that is turned into a toast.
 */
package com.seldeno.homeca.common.ui;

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
import com.seldeno.homeca.common.newtask.TaskResult;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BaseTask;
import unnamed.InsertOrderTask;
import unnamed.DateFormatConfig;
import unnamed.ToastUtil;

/**
 * Implements IDateDialogListener so the date picker's chosen Date is delivered to the two-argument
 * button callbacks at the end of the class.
 */
public class InsertOrderActivity extends BaseActivity implements IDateDialogListener {

	private EditText mobilePhoneEdit;
	private EditText orderNumEdit;
	private Spinner packageTypeSpinner;
	private Spinner packageSpinner;
	private TextView timeText;
	private TextView submitView;
	/**
	 * Plan-name lists filled by loadPlanNames; the plan spinner's adapters wrap these same list
	 * objects, so they must be filled before a type is chosen.
	 */
	List<String> groupNames = new ArrayList<String>();;
	List<String> provinceNames = new ArrayList<String>();;
	/**
	 * Set by matching the selected plan name against the application lists; if nothing matches it
	 * keeps its previous value, which is null on first submit.
	 */
	private String servicePlanId;
	/**
	 * "2" for the group type, "1" for the province type; left unchanged if the selected type
	 * matches neither string.
	 */
	private String serviceLevel;

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		super.onPositiveButtonClicked(requestCode);
		if (requestCode == 2) {
			List<ServicePlansGroup> serviceGroup = HomecaApplication.instance
					.getServicePlansPGroupList();
			List<ServicePlansProvince> serviceProvice = HomecaApplication.instance
					.getServicePlansProviceList();
			// An empty or null group list blocks submission even when the province type is chosen.
			if (serviceGroup==null||serviceGroup.size() == 0) {
				ToastUtil.makeText(this, getResources().getString(R.string.grouplistnull), Toast.LENGTH_LONG).show();
				return;
			}
			if (packageTypeSpinner.getSelectedItem().toString().equals(getString(R.string.grouptype))) {
				// Linear search by display name; with duplicate names the last match wins, because
				// the loop does not break.
				for (int i = 0; i < serviceGroup.size(); i++) {
					if (serviceGroup.get(i).getName().equals(packageSpinner.getSelectedItem().toString())) {
						servicePlanId = serviceGroup.get(i).getId();
					}
				}
			} else {
				for (int i = 0; i < serviceProvice.size(); i++) {
					if (serviceProvice.get(i).getName().equals(packageSpinner.getSelectedItem().toString())) {
						servicePlanId = serviceProvice.get(i).getId();
					}
				}
			}
			
			if (TextUtils.isEmpty(mobilePhoneEdit.getText().toString())) {
				ToastUtil.makeText(this,
						getResources().getString(R.string.loginerror6), Toast.LENGTH_LONG).show();
				return;
			}
			if (TextUtils.isEmpty(orderNumEdit.getText().toString())) {
				ToastUtil.makeText(this,
						getResources().getString(R.string.nubmernull), Toast.LENGTH_LONG).show();
				return;
			}
			
			
			
			// The level is derived from the visible type label, so changing R.string.grouptype or
			// protype alters what is sent.
			if(packageTypeSpinner.getSelectedItem().toString().equals(getString(R.string.grouptype))){
				serviceLevel = "2";
			} else if(packageTypeSpinner.getSelectedItem().toString().equals(getString(R.string.protype))){
				serviceLevel= "1";
			}
			
			// Only the exact text "0" is rejected here; an empty count was already rejected above.
			if(orderNumEdit.getText().toString().equals("0")){
				ToastUtil.makeText(this,
						getResources().getString(R.string.nubmernull), Toast.LENGTH_LONG).show();
				return;
			}
			
			// Keys read by InsertOrderTask. The datetime is whatever timeText shows. Month 3, day
			// 5 appears as "-3-5" from onCreate but as "-03-05" after using the picker.
			Map<String, Object> settings = new HashMap<String, Object>();
			settings.put("userId", mobilePhoneEdit.getText().toString());
			settings.put("servicePlan", servicePlanId);
			settings.put("servicelevel", serviceLevel);
			settings.put("count", orderNumEdit.getText().toString());
			settings.put("datetime", timeText.getText().toString());
			runTask(InsertOrderTask.class, settings);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insertorder);
		getSupportActionBar().setTitle(R.string.insertorder);
		mobilePhoneEdit = (EditText) findViewById(R.id.mobilephoneacc);
		orderNumEdit = (EditText) findViewById(R.id.ordernum);
		// The type spinner's choice decides which list fills packageSpinner (jutitao), through
		// itemSelectedListener.
		packageTypeSpinner = (Spinner) findViewById(R.id.taotype);
		packageSpinner = (Spinner) findViewById(R.id.jutitao);
		timeText = (TextView) findViewById(R.id.inputtime);
		submitView = (TextView) findViewById(R.id.submit);

		timeText.setOnClickListener(clickListener);
		submitView.setOnClickListener(clickListener);

		String str[] = getResources().getStringArray(R.array.taocantype);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, str);
		packageTypeSpinner.setAdapter(adapter);
		packageTypeSpinner
				.setOnItemSelectedListener(itemSelectedListener);
		
		// Must run before the type spinner reports its first selection, otherwise the plan spinner
		// would be bound to empty lists.
		loadPlanNames();

		Calendar calendar = Calendar.getInstance(); // 初始化日历对象
		int mYear = calendar.get(Calendar.YEAR);
		int mMonth = calendar.get(Calendar.MONTH);
		int mDay = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based, hence the +1; no zero padding is added, unlike the
		// picker's yyyy-MM-dd format.
		timeText.setText(mYear + "-" + (mMonth + 1) + "-" + mDay);
	}
	
	/**
	 * Copies names from the application-wide plan lists. A null or empty list only shows a toast
	 * and leaves the matching name list empty, so the screen still opens.
	 */
	private void loadPlanNames(){
		List<ServicePlansGroup> serviceGroup = HomecaApplication.instance
				.getServicePlansPGroupList();
		List<ServicePlansProvince> serviceProvice = HomecaApplication.instance
				.getServicePlansProviceList();
		if (serviceGroup==null||serviceGroup.size() == 0) {
			ToastUtil.makeText(this, getResources().getString(R.string.grouplistnull), Toast.LENGTH_LONG).show();
		}else{
			for (int i = 0; i < serviceGroup.size(); i++) {
				groupNames.add(serviceGroup.get(i).getName());
			}
		}
		
		if (serviceProvice==null||serviceProvice.size() == 0) {
			ToastUtil.makeText(this, getResources().getString(R.string.prolistnull), Toast.LENGTH_LONG).show();
		}else{
			for (int i = 0; i < serviceProvice.size(); i++) {
				provinceNames.add(serviceProvice.get(i).getName());
			}
		}
	}

	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Compares the selected label text rather than the position, so the taocantype array
			// entries must equal grouptype or protype for the plan spinner to be filled.
			String data = packageTypeSpinner.getSelectedItem().toString();
			if (data.equals(getString(R.string.grouptype))) {
				// A new adapter is created on every type change, and the plan selection resets to
				// that adapter's first item.
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						InsertOrderActivity.this,
						android.R.layout.simple_spinner_item, groupNames);
				packageSpinner.setAdapter(adapter);
			} else if (data.equals(getString(R.string.protype))) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						InsertOrderActivity.this,
						android.R.layout.simple_spinner_item, provinceNames);
				packageSpinner.setAdapter(adapter);
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The request codes set here route the dialog results: 1 reaches the date callback and
			// 2 reaches onPositiveButtonClicked(int).
			switch (v.getId()) {
			case R.id.inputtime:
				DatePickerDialogFragment.createBuilder(InsertOrderActivity.this,
						getSupportFragmentManager()).setTitle(R.string.choose_time)
						.setPositiveButtonText(R.string.done_action)
						.setNegativeButtonText(R.string.cancel_action)
						.setRequestCode(1).show();
				break;
			case R.id.submit:
				SimpleDialogFragment.createBuilder(InsertOrderActivity.this,
						getSupportFragmentManager()).setTitle(R.string.app_tip)
						.setMessage(R.string.suresubmit)
						.setPositiveButtonText(R.string.done_action)
						.setNegativeButtonText(R.string.cancel_action)
						.setRequestCode(2).show();
				break;
			}

		}
	};

	@Override
	public void onPreExecute(BaseTask task) {
		if (task instanceof InsertOrderTask) {
			showProgress(getString(R.string.submitloading));
		} else {
			super.onPreExecute(task);
		}
	}

	@Override
	public void onPostExecute(BaseTask task, Bundle resultBundle) {
		// Only TaskResult.OK is handled below, so other results show no message from this method.
		super.onPostExecute(task, resultBundle);
		TaskResult res = (TaskResult) resultBundle
				.getSerializable("RESULT");
		switch (res) {
		case OK:
			if (task instanceof InsertOrderTask) {
				// The server's INFO code picks the toast. For example, "0" shows insertsuccess and
				// "20" shows nousers, and any code not listed shows submitfailed.
				String requestResult = resultBundle.getString("INFO");
				if ("0".equals(requestResult)) {
					ToastUtil.makeText(InsertOrderActivity.this,
							getResources().getString(R.string.insertsuccess), Toast.LENGTH_LONG)
							.show();
				} else if ("-1".equals(requestResult)) {
					ToastUtil.makeText(InsertOrderActivity.this,
							getResources().getString(R.string.unknowerror), Toast.LENGTH_LONG)
							.show();
				} else if ("12".equals(requestResult)) {
					ToastUtil.makeText(InsertOrderActivity.this,
							getResources().getString(R.string.userloading), Toast.LENGTH_LONG)
							.show();
				} else if ("10".equals(requestResult)) {
					ToastUtil.makeText(InsertOrderActivity.this,
							getResources().getString(R.string.userqu), Toast.LENGTH_LONG).show();
				} else if ("20".equals(requestResult)) {
					ToastUtil.makeText(InsertOrderActivity.this,
							getResources().getString(R.string.nousers), Toast.LENGTH_LONG).show();
				} else if ("4".equals(requestResult)) {
					ToastUtil.makeText(InsertOrderActivity.this,
							getResources().getString(R.string.requesterror), Toast.LENGTH_LONG)
							.show();
				} else if ("30".equals(requestResult)) {
					// Code "30" shows text held by the application's getBi() object instead of a
					// fixed resource string.
					ToastUtil.makeText(InsertOrderActivity.this,
							HomecaApplication.instance.getBi().getMessage(), Toast.LENGTH_LONG)
							.show();
				} else {
					ToastUtil.makeText(InsertOrderActivity.this,
							getResources().getString(R.string.submitfailed), Toast.LENGTH_LONG)
							.show();
				}
			}
			break;
		}
	}

	/**
	 * Date picker result for request code 1; rewrites the shown date as yyyy-MM-dd, which later
	 * becomes the datetime value sent.
	 */
	public void onPositiveButtonClicked(int requestCode, Date date) {
		if (requestCode == 1) {
			timeText.setText(DateFormatConfig.toSimpleDateFormat(date,
					"yyyy-MM-dd"));
		}
	}

	/**
	 * Cancelling the picker leaves the current date text as it was.
	 */
	public void onNegativeButtonClicked(int requestCode, Date date) {
	}
}
