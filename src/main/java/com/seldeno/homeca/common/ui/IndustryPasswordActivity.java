/*
 * Runs the password-reset screen: the phone field is prefilled from the application's
 * BusinessUserInfo, the code button sends the number through GetCodeTask, and the OK button sends
 * phone, code and new password through ModifyPasswordTask2. Both tasks report back through the
 * BaseActivity task callbacks. onPostExecute turns the INFO string into a toast. A successful code
 * request also starts a PollingTask. onProgressUpdate then shares countdownTask and
 * countdownSeconds with onPostExecute to show a countdown on the code button and keep it disabled
 * until the count reaches zero.
 */
package com.seldeno.homeca.common.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.seldeno.homeca.common.bean.BusinessUserInfo;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.valratix.quickform.helper.RegexHelper;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.BaseTask;
import unnamed.GetCodeTask;
import unnamed.HideKeyboardListener;
import unnamed.ModifyPasswordTask2;
import unnamed.PollingTask;
import unnamed.ToastUtil;

public class IndustryPasswordActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText phoneInput;
	private TextView getCodeButton;
	private TextView resetDisplay;
	private EditText resetCodeInput;
	private EditText newPasswordInput;
	private EditText confirmPasswordInput;
	private TextView okButton;
	
	
	// 倒计时的任务
	PollingTask countdownTask;
	/**
	 * Seconds still shown on the code button. Set to 60 when a code request succeeds and lowered
	 * by one on each PollingTask progress update; it has no value before the first successful
	 * request.
	 */
	private Integer countdownSeconds;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_navigate);
		getSupportActionBar().setTitle(getString(R.string.findPwd));
		
		phoneInput = findViewById(R.id.cellphone);
		getCodeButton = findViewById(R.id.btgetcode);
		resetDisplay = findViewById(R.id.resetdisplay);
		resetCodeInput = findViewById(R.id.resetcode);
		newPasswordInput = findViewById(R.id.newpwd);
		confirmPasswordInput = findViewById(R.id.renewpwd);
		okButton = findViewById(R.id.btok);

		confirmPasswordInput.setOnEditorActionListener(new HideKeyboardListener());
		
		getCodeButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		//手机号码回显
		BusinessUserInfo bui = HomecaApplication.instance.getBui();
		// Shows the number held by the application's BusinessUserInfo so the field starts filled
		// in; the user can still edit it before requesting a code.
		phoneInput.setText(bui.getMobilePhone());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btgetcode:
			// 需要验证手机号码
			String phoneNumber = phoneInput.getText().toString();
			// The pattern needs exactly eleven digits and nothing else, so "13800000000" passes
			// while a ten-digit number, spaces or a leading "+" fail. Failures, including an empty
			// field, show the errEmptyCellPhone toast and send no request.
			if (RegexHelper.matches(phoneNumber, "^\\d{11}$")) {
				Map<String, Object> params = new HashMap<>();
				params.put("mobilephone", phoneNumber);
				params.put("type", "2");
				runTask(GetCodeTask.class, params);
			} else {
				ToastUtil.makeText(IndustryPasswordActivity.this, R.string.errEmptyCellPhone, Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.btok:
			// The checks run in a fixed order (phone, code, new password, length, match), and the
			// first one that fails shows its toast and returns. The phone is only checked for
			// being non-empty here, not against the eleven-digit pattern.
			if(TextUtils.isEmpty(phoneInput.getText().toString())) {
				ToastUtil.makeText(IndustryPasswordActivity.this, R.string.errEmptyCellPhone, Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(resetCodeInput.getText().toString())) {
				ToastUtil.makeText(IndustryPasswordActivity.this, R.string.errEmptyResetCode, Toast.LENGTH_SHORT).show();
				return;
			}
			
			String newPassword=newPasswordInput.getText().toString();
			String confirmString=confirmPasswordInput.getText().toString();
			if(TextUtils.isEmpty(newPassword)) {
				ToastUtil.makeText(IndustryPasswordActivity.this, R.string.errEmptyNewPwd, Toast.LENGTH_SHORT).show();
				return;
			}
			if(newPassword.length()<6 && confirmString.length()<6) {
				ToastUtil.makeText(IndustryPasswordActivity.this, R.string.pwdlength, Toast.LENGTH_SHORT).show();
				return;
			}
			if(newPassword.equals(confirmString)) {
				Map<String, Object> params = new HashMap<>();
				params.put("mobilephone", phoneInput.getText().toString());
				params.put("password", newPassword);
				params.put("code", resetCodeInput.getText().toString());
				// The reset request carries the phone as it stands in the field, the new password
				// and the typed code under the keys mobilephone, password and code.
				runTask(ModifyPasswordTask2.class, params);
			}else {
				ToastUtil.makeText(IndustryPasswordActivity.this, R.string.errUnequalPwd, Toast.LENGTH_SHORT).show();
			}
			
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onProgressUpdate(BaseTask task, Bundle progressData) {
		super.onProgressUpdate(task, progressData);
		if (task instanceof PollingTask) {
			// After a successful request the count starts at 60, so the button reads 60, 59, … 1
			// while disabled. On the tick where the count is 0 the else branch cancels polling and
			// restores the button.
			if(countdownSeconds>0) {
				getCodeButton.setEnabled(false);
				getCodeButton.setText(String.format(getString(R.string.delayGetResetCodeFormat), countdownSeconds));
			}else {
				// The null check and reset make cancellation happen once. Any later tick finds no
				// task to cancel and only re-enables the button again.
				if(countdownTask!=null) {
					countdownTask.cancel(true);
					countdownTask=null;
				}
				getCodeButton.setEnabled(true);
				getCodeButton.setText(R.string.findPwdGetCode);
			}
			// The decrement runs in both branches, so after the tick at 0 the value goes negative.
			// Any further tick still lands in the else branch.
			countdownSeconds--;
		}
	}

	@Override
	public void onPreExecute(BaseTask task) {
		if (task instanceof GetCodeTask) {
			showProgress(getString(R.string.getResetCodeTaskPer));
		}
		if (task instanceof ModifyPasswordTask2) {
			showProgress(getString(R.string.changePasswordTaskPre));
		} else {
			super.onPreExecute(task);
		}
	}

	@Override
	public void onPostExecute(BaseTask task, Bundle resultData) {
		super.onPostExecute(task, resultData);
		// The result status comes from the "RESULT" extra of the task bundle. Only OK is handled
		// here; every other status gets only the handling in super.onPostExecute.
		TaskResult result = (TaskResult) resultData.getSerializable("RESULT");
		switch (result) {
		case OK:
			if (task instanceof GetCodeTask) {
				String info = resultData.getString("INFO");
				// "0" is the only INFO value that starts the countdown. Each other listed value
				// picks its own toast, and any unlisted value falls through to the generic
				// getResetCodeTaskFail toast.
				if ("0".equals(info)) {
					ToastUtil.makeText(IndustryPasswordActivity.this, R.string.getResetCodeTaskSuccess, Toast.LENGTH_SHORT).show();
					//reset count down seconds
					countdownSeconds = 60;
					Map<String, Object> params = new HashMap<>();
					params.put("interval", 1000);
					// The returned task is kept so that onProgressUpdate can cancel it when the
					// countdown reaches zero.
					countdownTask = (PollingTask) runTask(PollingTask.class, params);
				} else if("24".equals(info)){
					ToastUtil.makeText(IndustryPasswordActivity.this, R.string.earncode, Toast.LENGTH_SHORT).show();
				}else if("19".equals(info)){
					ToastUtil.makeText(IndustryPasswordActivity.this, R.string.userhave, Toast.LENGTH_SHORT).show();
				}else if("24".equals(info)){
					ToastUtil.makeText(IndustryPasswordActivity.this, R.string.earncode, Toast.LENGTH_SHORT).show();
				}else if("23".equals(info)){
					ToastUtil.makeText(IndustryPasswordActivity.this, R.string.codeouttime, Toast.LENGTH_SHORT).show();
				}else if("22".equals(info)){
					ToastUtil.makeText(IndustryPasswordActivity.this, R.string.codeworry, Toast.LENGTH_SHORT).show();
				}else {
					ToastUtil.makeText(IndustryPasswordActivity.this, R.string.getResetCodeTaskFail, Toast.LENGTH_SHORT).show();
				}
			}
			if (task instanceof ModifyPasswordTask2) {
				String info = resultData.getString("INFO");
				// "0" shows the success toast and returns. The listed values map to long toasts,
				// and any unlisted INFO value shows nothing from this method.
				if ("0".equals(info)) {
					ToastUtil.makeText(IndustryPasswordActivity.this, R.string.changePasswordTaskSuccess, Toast.LENGTH_SHORT)
					.show();
					// Nothing here closes the activity, so after a successful reset the screen
					// stays open.
					return;
				} else if ("-1".equals(info)) {
					ToastUtil
							.makeText(IndustryPasswordActivity.this, getResources().getString(R.string.unknowerror),
									Toast.LENGTH_LONG)
							.show();
				} else if ("12".equals(info)) {
					ToastUtil.makeText(IndustryPasswordActivity.this, getResources().getString(R.string.userloading),
							Toast.LENGTH_LONG).show();
				} else if ("10".equals(info)) {
					ToastUtil.makeText(IndustryPasswordActivity.this, getResources().getString(R.string.userqu),
							Toast.LENGTH_LONG).show();
				} else if ("20".equals(info)) {
					ToastUtil.makeText(IndustryPasswordActivity.this, getResources().getString(R.string.nousers),
							Toast.LENGTH_LONG).show();
				} else if ("22".equals(info)) {
					ToastUtil.makeText(IndustryPasswordActivity.this, getResources().getString(R.string.applet_seccode_fail_tip),
							Toast.LENGTH_LONG).show();
				} else if ("23".equals(info)) {
					ToastUtil.makeText(IndustryPasswordActivity.this, getResources().getString(R.string.codeouttime),
							Toast.LENGTH_LONG).show();
				}else if ("17".equals(info)) {
					ToastUtil.makeText(IndustryPasswordActivity.this, getResources().getString(R.string.pwdstate),
							Toast.LENGTH_LONG).show();
				}
			
			}

			break;

		default:
			break;
		}
	}
}
