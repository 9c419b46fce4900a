/*
 * Collects a current password plus a new one typed twice, checks them locally, and runs
 * ChangePwdTask with both. The window is flagged secure, so Android blocks screenshots of it and
 * its display on non-secure screens. When the task ends with OK, the "INFO" code in its result
 * decides which message is toasted.
 */
package com.seldeno.homeca.common.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.seldeno.homeca.common.newtask.TaskResult;
import com.ixtevan.sjkd.lsb.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.BaseTask;
import unnamed.ChangePwdTask;
import unnamed.ToastUtil;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

	private EditText newPasswordInput;
	private EditText renewPasswordInput;
	private EditText reRenewPasswordInput;
	private TextView okButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passwordmodify);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,  
	            WindowManager.LayoutParams.FLAG_SECURE);
		getSupportActionBar().setTitle(getString(R.string.modifypw));
		
		newPasswordInput = (EditText) findViewById(R.id.newpwd);
		renewPasswordInput = (EditText) findViewById(R.id.renewpwd);
		reRenewPasswordInput = (EditText) findViewById(R.id.rerenewpwd);
		okButton = (TextView) findViewById(R.id.btok);
		okButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btok:
			// Whatever the field names say, the first box is sent as the old password, and the
			// second and third boxes are the new password and its confirmation.
			String oldPassword = newPasswordInput.getText().toString();
			String newPassword = renewPasswordInput.getText().toString();
			String rNewPassword = reRenewPasswordInput.getText().toString();
			// Checks run in order and stop at the first failure: first box empty, second box
			// empty, then third box not equal to the second. For example, "a", "b", "c" fails on
			// the mismatch.
			if (TextUtils.isEmpty(oldPassword)) {
				ToastUtil.makeText(ChangePasswordActivity.this, R.string.errEmptyNewPwd,
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(newPassword)) {
				ToastUtil.makeText(ChangePasswordActivity.this, R.string.errEmptyNewPwd,
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (!rNewPassword.equals(newPassword)) {
				ToastUtil.makeText(ChangePasswordActivity.this, R.string.errUnequalPwd,
						Toast.LENGTH_SHORT).show();
				return;
			}
			Map<String, Object> data = new HashMap<String, Object>();
	    	// runTask receives both passwords under the keys "oldpwd" and "newpwd".
	    	data.put("oldpwd", oldPassword);
			data.put("newpwd", newPassword);
			runTask(ChangePwdTask.class, data);
			break;

		default:
			break;
		}
	}
	
	@Override 
	public void onProgressUpdate(BaseTask task, Bundle data) { 
		super.onProgressUpdate(task, data);
	}
	
	@Override 
	public void onPreExecute(BaseTask task) { 
		// The password task shows its own progress text in place of the parent's.
		if (task instanceof ChangePwdTask) {
			showProgress(getString(R.string.changePasswordTaskPre));
		} else {
			super.onPreExecute(task);
		}
	}
	@Override 
	public void onPostExecute(BaseTask task, Bundle data) { 
		super.onPostExecute(task, data);
		// Results other than OK get nothing here beyond super.onPostExecute.
		TaskResult taskResult = (TaskResult) data .getSerializable("RESULT");
		switch (taskResult) {
		case OK:
			if (task instanceof ChangePwdTask) {
				// Each listed code maps to one string resource. "0" shows a short toast and the
				// others show a long one; an unlisted or null code shows nothing.
				String bData = data.getString("INFO");
				if("0".equals(bData)){
					ToastUtil.makeText(this, R.string.changePasswordTaskSuccess,
							Toast.LENGTH_SHORT).show();
				}else if("-1".equals(bData)){
					String preatip = getResources().getString(R.string.unknowerror);
					ToastUtil.makeText(this,preatip,Toast.LENGTH_LONG).show();
				}else if("12".equals(bData)){ 
					String preatip = getResources().getString(R.string.userloading);
					ToastUtil.makeText(this,preatip,Toast.LENGTH_LONG).show();
				}else if("10".equals(bData)){ 
					String preatip = getResources().getString(R.string.userqu);
					ToastUtil.makeText(this,preatip,Toast.LENGTH_LONG).show();
				}else if("20".equals(bData)){ 
					String preatip = getResources().getString(R.string.nousers);
					ToastUtil.makeText(this,preatip,Toast.LENGTH_LONG).show();
				}else if("22".equals(bData)){ 
					String preatip = getResources().getString(R.string.applet_seccode_fail_tip);
					ToastUtil.makeText(this,preatip,Toast.LENGTH_LONG).show();
				}else if("23".equals(bData)){ 
					String preatip = getResources().getString(R.string.codeouttime);
					ToastUtil.makeText(this,preatip,Toast.LENGTH_LONG).show();
				}else if("17".equals(bData)){ 
					String preatip = getResources().getString(R.string.pwdstate);
					ToastUtil.makeText(this,preatip,Toast.LENGTH_LONG).show();
				}
			}
			break;

		default:
			break;
		}
	}
	
	
}
