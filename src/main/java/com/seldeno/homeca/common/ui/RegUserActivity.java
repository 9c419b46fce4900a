/*
 * Runs the user registration screen: an email, an 11-character phone number, a verification code,
 * and a password typed twice. The code button sends the phone number in a GetRegCode bean through
 * RegCodeTask, and on an OK result starts a 60-second countdown driven by a one-second
 * PollingTask. The register button checks the fields, then sends a RegUser bean through
 * RegUserTask. An OK registration is followed at once by a LoginTask that uses the same email and
 * password. Login INFO code "103" closes this screen and goes to the main screen through the
 * application's login.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.seldeno.homeca.common.bean.GetRegCode;
import com.seldeno.homeca.common.bean.RegUser;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.ixtevan.sjkd.lsb.HomecaApplication_;
import com.ixtevan.sjkd.lsb.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.BaseTask;
import unnamed.HideKeyboardListener;
import unnamed.LoginTask;
import unnamed.PollingTask;
import unnamed.RegCodeTask;
import unnamed.RegUserTask;
import unnamed.StringUtil;
import unnamed.ToastUtil;

public class RegUserActivity extends BaseActivity implements OnClickListener {

	EditText emailInput;
	EditText phoneInput;
	EditText codeInput;
	EditText pwdInput;
	EditText rePwdInput;
	TextView getCodeButton;
	View regButton;

	PollingTask countdownTask;
	/**
	 * Seconds left before the code button works again; set to 60 on a successful code request and
	 * lowered on each polling tick.
	 */
	private Integer countdown;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.reguser);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		getSupportActionBar().setTitle(getString(R.string.regUser));

		this.emailInput = (EditText) findViewById(R.id.email);
		this.phoneInput = (EditText) findViewById(R.id.tel);
		this.codeInput = (EditText) findViewById(R.id.code);
		this.pwdInput = (EditText) findViewById(R.id.pwd);
		this.rePwdInput = (EditText) findViewById(R.id.repwd);
		this.getCodeButton = (TextView) findViewById(R.id.btgetcode);
		this.regButton = findViewById(R.id.reg);

		this.rePwdInput.setOnEditorActionListener(new HideKeyboardListener());
		this.getCodeButton.setOnClickListener(this);
		this.regButton.setOnClickListener(this);
	}

	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btgetcode:
			if (isPhoneValid()) {
				GetRegCode getRegCode = new GetRegCode();
				// Only the phone number is sent when asking for a code.
				getRegCode.setUsercelid(this.phoneInput.getText().toString());
				Map<String, Object> parameters = new HashMap<String, Object>();
				parameters.put("getRegCode", getRegCode);
				this.runTask(RegCodeTask.class, parameters);
			}
			break;
		case R.id.reg:
			// Checks run in the order phone, email format, code, empty password, password match;
			// each failure shows a toast and stops before any task runs.
			if (isPhoneValid()) {
				if (!StringUtil.isEmail(emailInput.getText().toString())) {
					ToastUtil.makeText(RegUserActivity.this,
							R.string.errEmail, Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(codeInput.getText().toString())) {
					ToastUtil.makeText(RegUserActivity.this,
							R.string.errEmptyRegCode, Toast.LENGTH_SHORT)
							.show();
					return;
				}
				String password = pwdInput.getText().toString();
				String confirmPassword = rePwdInput.getText().toString();

				if (TextUtils.isEmpty(password)) {
					ToastUtil.makeText(RegUserActivity.this,
							R.string.errEmptyNewPwd, Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if(password.equals(confirmPassword)){
					RegUser regUser = new RegUser();
					// The phone number is stored as warningcelno, while the email becomes both
					// usercelid and username; hashcode is sent as an empty string.
					regUser.setWarningcelno(phoneInput.getText().toString());
					regUser.setUsercelid(emailInput.getText().toString());
					regUser.setUsername(regUser.getUsercelid());
					regUser.setDynamiccode(codeInput.getText().toString());
					regUser.setPassword(pwdInput.getText().toString());
					regUser.setHashcode("");
					Map<String, Object> parameters = new HashMap<String, Object>();
					parameters.put("regUser", regUser);
					this.runTask(RegUserTask.class, parameters);
				}else{
					ToastUtil.makeText(RegUserActivity.this,
							R.string.errUnequalPwd, Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		}
	}

	/**
	 * Only emptiness and a length of exactly 11 are checked, so any 11 characters pass, and each
	 * failure has its own toast.
	 */
	private boolean isPhoneValid() {
		String strUserCelId = phoneInput.getText().toString();// 11位手机号
		if(TextUtils.isEmpty(strUserCelId)){
			ToastUtil.makeText(RegUserActivity.this,
					R.string.errEmptyCellPhone, Toast.LENGTH_SHORT).show();
			return false;
		}
		if(strUserCelId.length()!=11){
			ToastUtil.makeText(RegUserActivity.this,
					R.string.errphonelength, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	@Override
	public void onProgressUpdate(BaseTask task, Bundle bundle) {
		super.onProgressUpdate(task, bundle);
		if (task instanceof PollingTask) {
			// Same countdown as on the business screen: the value is shown while above zero, then
			// the task is cancelled and the button enabled; with a start of 60 the 61st tick finds
			// 0.
			if (this.countdown > 0) {
				getCodeButton.setEnabled(false);
				getCodeButton.setText(String.format(
						getString(R.string.delayGetResetCodeFormat), countdown));
			} else {
				if (this.countdownTask != null) {
					this.countdownTask.cancel(true);
					this.countdownTask = null;
				}
				getCodeButton.setEnabled(true);
				getCodeButton.setText(R.string.reggetcode);
			}
			countdown--;
		}
	}

	@Override
	public void onPreExecute(BaseTask task) {
		// The progress text depends on the task type; tasks other than RegUserTask, including
		// RegCodeTask, also reach the base class handling.
		if (task instanceof RegCodeTask) {
			this.showProgress(getString(R.string.getRegCodeTaskPer));
		}

		if (task instanceof RegUserTask) {
			this.showProgress(getString(R.string.RegUserTaskPre));
		} else {
			super.onPreExecute(task);
		}
	}

	@SuppressWarnings("unused")
	@Override
	public void onPostExecute(BaseTask task, Bundle result) {
		super.onPostExecute(task, result);
		TaskResult taskResult = (TaskResult) result.getSerializable("RESULT");
		switch (taskResult) {
		case OK:
			if (task instanceof RegCodeTask) {
				ToastUtil.makeText(RegUserActivity.this,
						R.string.getResetCodeTaskSuccess, Toast.LENGTH_SHORT)
						.show();
				countdown = 60;
				Map<String, Object> parameters = new HashMap<String, Object>();
				parameters.put("interval", 1 * 1000);
				countdownTask = (PollingTask) this.runTask(PollingTask.class,
						parameters);
				break;
			}
			if (task instanceof RegUserTask) {
				ToastUtil.makeText(RegUserActivity.this,
						R.string.RegUserTaskSuccess, Toast.LENGTH_SHORT).show();
				// The automatic login reads the email and password still in the fields, so these
				// must not be cleared between registering and this step.
				String account = emailInput.getText().toString();
				String password = pwdInput.getText().toString();
				Map<String, Object> parameters = new HashMap<String, Object>();
				parameters.put("param1", account);
				parameters.put("param2", password);
				parameters.put("loginType", "3"); 
				this.runTask(LoginTask.class, parameters);
				break;
			}
			if (task instanceof LoginTask) {
				String str=result.getString("INFO");
				// "103" finishes this activity and hands an intent for MainActivity_ to the
				// application's login; the other listed codes pick a specific error toast, and
				// anything else gets the generic one.
				if("103".equals(str)){
					this.finish();
					Intent mainIntent = new Intent(RegUserActivity.this, MainActivity_.class);
					HomecaApplication_.instance.login(mainIntent);
				}else if("111".equals(str)){
					ToastUtil.makeText(RegUserActivity.this, getString(R.string.loginerror), Toast.LENGTH_SHORT).show();
				}
				else if("110".equals(str)){
					ToastUtil.makeText(RegUserActivity.this, getString(R.string.loginerror3), Toast.LENGTH_SHORT).show();
				}
				else if("113".equals(str)){
					ToastUtil.makeText(RegUserActivity.this, getString(R.string.loginerror4), Toast.LENGTH_SHORT).show();
				}else{
					ToastUtil.makeText(RegUserActivity.this, getString(R.string.loginerror5), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		// ACCOUNTHAVE is handled the same way for any task type, with a toast only.
		case ACCOUNTHAVE:
			ToastUtil.makeText(RegUserActivity.this, getString(R.string.accounthave), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		
	}
}
