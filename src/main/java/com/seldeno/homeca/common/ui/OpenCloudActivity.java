/*
 * Lets the user turn on a cloud service for the camera passed in the launching intent, in three
 * steps: get an SMS code for an 11-digit phone number, pick a plan in OpenCloudListActivity, then
 * submit both. Button clicks run OpenCloudSmsTask or OpenCloudTask through runTask, and the task
 * callbacks react to them. A successful SMS request starts a one-second TimerTask; its progress
 * updates count the shared delayGet field down and lock the get-code button until it reaches zero.
 * A successful open sets RESULT_OK and closes the screen.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.seldeno.homeca.common.bean.CameraInfo;
import unnamed.BaseTask;
import com.seldeno.homeca.common.newtask.OpenCloudSmsTask;
import com.seldeno.homeca.common.newtask.OpenCloudTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.newtask.TimerTask;
import unnamed.HideKeyboardListener;
import com.seldeno.homeca.common.util.StringUtil;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.HomecaApplication_;
import com.ixtevan.sjkd.lsb.R;

import java.util.HashMap;
import java.util.Map;

public class OpenCloudActivity extends BaseActivity implements View.OnClickListener {

	
	private EditText mCellPhone;
	private TextView mBtGetCode;
	private EditText mResetCode;
	private EditText mSet;
	private TextView mBtSet;
	private TextView mBtOk;
	/**
	 * Plan index returned by OpenCloudListActivity; it is sent as "type" and picks the
	 * "opencloudT<set>" label.
	 */
	private int set = 0;
	/**
	 * Seconds left before a new SMS code may be requested; it is set to 60 only when the SMS task
	 * succeeds.
	 */
	private Integer delayGet;
	TimerTask timerTask;
	CameraInfo cameraInfo;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opencloud_navigate);
		
		
		getSupportActionBar().setTitle(getString(R.string.opencloud));
		// The camera whose id openCloud sends as "CameraId".
		cameraInfo = (CameraInfo) this.getIntent().getSerializableExtra("CAMERAION");
		
		mCellPhone = (EditText) findViewById(R.id.cellphone);
		mBtGetCode = (TextView) findViewById(R.id.btgetcode);
		mResetCode = (EditText) findViewById(R.id.resetcode);
		
		mSet = (EditText) findViewById(R.id.set);
		mBtSet = (TextView) findViewById(R.id.btset);
		
		mBtOk = (TextView) findViewById(R.id.btok);
		mResetCode.setOnEditorActionListener(new HideKeyboardListener());
		
		mBtGetCode.setOnClickListener(this);
		mBtOk.setOnClickListener(this);
		mBtSet.setOnClickListener(this);
		
		// Fills in the phone field only when the logged-in username passes StringUtil.isMobileNO.
		if (StringUtil.isMobileNO(HomecaApplication.instance.getCurrentUser().getUsername())) {
			mCellPhone.setText(HomecaApplication.instance.getCurrentUser().getUsername());
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btok:
			openCloud();
			break;
		case R.id.btgetcode:
			getResetCode();
			break;
		case R.id.btset:
			chooseSet();
			break;
		default:
			break;
		}
	}
	
	
	private void chooseSet(){
		
		Intent intent = new Intent();
		intent.setClass(this, OpenCloudListActivity.class);
		// The reply is handled in onActivityResult, which checks only resultCode, so request code
		// 1 is not examined there.
		startActivityForResult(intent, 1);
		
	}
	

		
	private void getResetCode(){
	
		String phonenum;
		
		if (TextUtils.isEmpty(mCellPhone.getText().toString())) {
			Toast.makeText(this, R.string.errEmptyCellPhone, Toast.LENGTH_SHORT).show();
		} else {  //检测手机号
			
			phonenum = mCellPhone.getText().toString();
			
			// Only an exact length of 11 characters is accepted; digits are not checked here.
			if (phonenum.length() != 11) {
				Toast.makeText(this, R.string.errphonelength, Toast.LENGTH_SHORT).show();		
			} else {
				
				Map<String,Object> params = new HashMap<String,Object>();
				params.put("userid", phonenum);
				runTask(OpenCloudSmsTask.class, params);
				
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			// Falls back to 0 when the extra is absent. The label is looked up by name, so set = 2
			// shows the string resource named "opencloudT2".
			set = data.getIntExtra("set", 0);
			mSet.setText(getResources().getIdentifier("opencloudT"+set, "string", HomecaApplication_.getInstance().getPackageName()));
			break;
		}
	}

	private void openCloud(){
		// Checks run in order (phone, SMS code, plan), and only the first empty field is reported.
		if (TextUtils.isEmpty(mCellPhone.getText().toString())) {
			Toast.makeText(this, R.string.errEmptyCellPhone, Toast.LENGTH_SHORT).show();
		} else {
			if (TextUtils.isEmpty(mResetCode.getText().toString())) {
				Toast.makeText(this, R.string.errEmptyRegCode, Toast.LENGTH_SHORT).show();
			} else {
				if (TextUtils.isEmpty(mSet.getText().toString())) {
					Toast.makeText(this, R.string.errEmptySet, Toast.LENGTH_SHORT).show();
				} else {
							Map<String,Object> params = new HashMap<String,Object>();
							params.put("userid", mCellPhone.getText().toString());
							params.put("CameraId", cameraInfo.getCamerain());
							params.put("smsCode", mResetCode.getText().toString());
							// The plan index goes out as text, so set = 2 is sent as "2".
							params.put("type", String.valueOf(set));
			 				runTask(OpenCloudTask.class, params);		
					}
			} 
		} 		
	}
		
	@Override
	public void onProgressUpdate(BaseTask task, Bundle param) {
		super.onProgressUpdate(task, param);
		if (task instanceof TimerTask) {
			// Each one-second tick shows the current count and then decrements it. Starting from
			// 60, the ticks show 60 down to 1, and the 61st tick sees 0, cancels the timer and
			// re-enables the button.
			if (delayGet > 0) {
				mBtGetCode.setEnabled(false);
				mBtGetCode.setText(String.format(getString(R.string.delayGetResetCodeFormat), delayGet));
			} else {
				if (timerTask != null) {
					timerTask.cancel(true);
					timerTask = null;
				}
				mBtGetCode.setEnabled(true);
				mBtGetCode.setText(R.string.reggetcode);
			}
			delayGet--;
		}
	}
			
	@Override
	public void onPreExecute(BaseTask task) {
		// An SMS task shows its own feedback message and then, not being an OpenCloudTask, also
		// reaches the else branch below.
		if (task instanceof OpenCloudSmsTask) {
			getFeedBack().start(getString(R.string.getRegCodeTaskPer));
		}
		if (task instanceof OpenCloudTask) {
			getFeedBack().start(getString(R.string.openCloudTaskPre));
		} else {
			super.onPreExecute(task);
		}
	}

	@Override
	public void onPostExecute(BaseTask task, Bundle result) {
		super.onPostExecute(task, result);
		TaskResult taskResult = (TaskResult)result.getSerializable("RESULT");
		// Only OK is acted on here; any other result does nothing in this method.
		switch (taskResult){
		case OK :
			if (task instanceof OpenCloudSmsTask) {
				Toast.makeText(this, R.string.getResetCodeTaskSuccess, Toast.LENGTH_SHORT).show();				
				delayGet = 60;
				Map<String,Object> params = new HashMap<String,Object>();
				params.put("interval", 1000);
				timerTask = (TimerTask) runTask(TimerTask.class, params);		
				// This break stops an SMS success from reaching the OpenCloudTask check below.
				break;
			}  
  
			if (task instanceof OpenCloudTask) {
				Toast.makeText(this, R.string.openCloudTaskSuccess, Toast.LENGTH_SHORT).show();
				// Tells the caller that the service was opened before this screen closes.
				setResult(RESULT_OK);
				finish();
			}
			break;
		default :
			break;
		}
	}

	
}
