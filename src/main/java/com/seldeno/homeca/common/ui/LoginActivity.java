/*
 * Runs the login screen. On creation it downloads the privacy and service pages in the background
 * and compares their MD5 hashes with the ones saved in the key-value store. Depending on the
 * result it asks the user to accept changed terms, offers a retry when the service page comes back
 * empty, or goes on to the phone-state permission and an automatic login from the saved user.
 * Manual logins come from the password or requested-code form or from the IMSI/IMEI menu items,
 * and each one hands LoginTask a map with param1, param2 and loginType. onPostExecute reads the
 * returned info code, then either saves credentials and opens the main screen or shows an error.
 * Dialog results come back by request code (2 to 6) in the button callbacks, and
 * shouldShowHideHint decides whether pausing shows a hint toast.
 */
package com.seldeno.homeca.common.ui;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.INeutralButtonDialogListener;
import com.avast.android.dialogs.iface.IPositiveButtonDialogListener;
import com.seldeno.homeca.common.bean.GetRegCode;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.util.ui.ExpendLinearLayout;
import com.valratix.quickform.helper.RegexHelper;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.HomecaApplication_;
import com.ixtevan.sjkd.lsb.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import unnamed.ActivityHelper;
import unnamed.AppUrls;
import unnamed.BaseTask;
import unnamed.CryptoUtil;
import unnamed.ActiveFragmentImpl;
import unnamed.HttpUtil;
import unnamed.LoginTask;
import unnamed.PermissionHelper;
import unnamed.PrivacyFragment;
import unnamed.PrivacyPolicyFragment;
import unnamed.RandomDecoder;
import unnamed.RootChecker;
import unnamed.ToastUtil;

/**
 * 登录
 */
@EActivity
public class LoginActivity extends BaseActivity implements View.OnClickListener, INeutralButtonDialogListener,
		IPositiveButtonDialogListener, PrivacyFragment.PrivacyListener {
	@ViewById(R.id.loginType)
	TextView loginTypeView;
	@ViewById
	Button getCodeButton;
	/**
	 * Applied to the typed password both in the login parameters and when the password is saved in
	 * the user record; created in onCreate, so it exists before the login button can be used.
	 */
	RandomDecoder randomDecoder;
	ExpendLinearLayout rootLayout;
	/**
	 * Set to 1 by an IMSI menu login and 2 by an IMEI menu login; picks which failure toast code
	 * 107 shows.
	 */
	int loginMode = 1;
	int clickCount = 0;
	Runnable resetClickCount = new Runnable() {
		public void run() {
			clickCount = 0;
		}
	};
	private Handler handler = new Handler();
	EditText accountInput = null;// 账号
	private EditText passwordInput = null;// 密码
	private CheckBox savePasswordCheck = null;// 保存密码
	private CheckBox saveAccountCheck = null;// 保存账号
	/**
	 * Stores flags that count as unset while empty: freeLogin, permission_prompt, privacy_prompt,
	 * the pwdexpired counter and the two page hashes.
	 */
	ActivityHelper keyValueStore;
	/**
	 * "3" means password login and "4" means code login; sent as loginType by the login button and
	 * flipped by switchLoginType.
	 */
	String loginTypeCode = "3";
	/**
	 * Non-null while a countdown runs; LoginCodeTimer.onFinish sets it back to null, and onDestroy
	 * cancels it so no tick reaches the button after the screen is gone.
	 */
	CountDownTimer codeTimer = null;

	/**
	 * Runs on a background thread; the GetRegCode request is sent through the agent web service,
	 * and the progress shown by getCode is then dismissed.
	 */
	@Background
	void requestRegCode(String cellPhone) {
		GetRegCode code = new GetRegCode();
		code.setUsercelid(cellPhone);
		code.setTimeout(1200);
		code.setActivecodetype("9");
		code.setAgentId("5000");
		HomecaApplication.instance.getAgentFactory().getAgentWebService().getRegCode(this, code).getResultCode();
		TaskResult result = TaskResult.OK;
		// The progress is dismissed only while the activity is not finishing.
		if (!isFinishing()) {
			dismissProgress();
		}
	}

	/** Asks for a login code for the typed phone and counts down on the button meanwhile. */
	void getCode() {
		String phone = accountInput.getText().toString();
		// The pattern needs a 1 followed by ten digits at the end, optionally after + and a
		// country code, e.g. an 11-digit number starting with 1.
		if (!RegexHelper.matches(phone, "(\\+\\d+)?1\\d{10}$")) {
			ToastUtil.makeText(this, R.string.errEmptyCellPhone, Toast.LENGTH_SHORT).show();
			return;
		}
		showProgress(getString(R.string.getRegCodeTaskPer));
		requestRegCode(phone);
		// The button stays disabled until LoginCodeTimer.onFinish re-enables it 60 seconds later.
		getCodeButton.setEnabled(false);
		codeTimer = new LoginCodeTimer(this);
		codeTimer.start();
	}

	/** Opens the app's web page. */
	void kailugw() {
		// Cleared before leaving so onPause shows no hint toast for this in-app navigation.
		shouldShowHideHint = false;
		PrivacyActivity_.intent(this).url(AppUrls.appUrl).start();
	}

	/**
	 * Binds the form fields and click handlers; onClick dispatches by view id. onCreate calls it
	 * right after setContentView, before any field is read.
	 */
	public void initUi() {
		accountInput = (EditText) this.findViewById(R.id.account_name);
		passwordInput = (EditText) this.findViewById(R.id.account_password);
		savePasswordCheck = (CheckBox) this.findViewById(R.id.passCheck);
		saveAccountCheck = (CheckBox) this.findViewById(R.id.accountCheck);

		// 长按展示设备信息
		findViewById(R.id.btnbusiness).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				String str = "";
				DisplayMetrics dm = getResources().getDisplayMetrics();
				ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

				User user = HomecaApplication.instance.getCurrentUser();
				// Lists each IMSI that is non-null, then the IMEI and memory class; when both
				// IMSIs are null, only the display metrics appear.
				if (user.getImsi1() != null && user.getImsi2() != null) {
					str = getResources().getString(R.string.imsino) + user.getImsi1() + "\r\n"
							+ getResources().getString(R.string.imsino) + user.getImsi2() + "\r\n"
							+ getResources().getString(R.string.imeino) + user.getImei() + "\r\n"
							+ getResources().getString(R.string.memory) + activityManager.getMemoryClass();
				} else if (user.getImsi1() != null && user.getImsi2() == null) {
					str = getResources().getString(R.string.imsino) + user.getImsi1() + "\r\n"
							+ getResources().getString(R.string.imeino) + user.getImei() + "\r\n"
							+ getResources().getString(R.string.memory) + activityManager.getMemoryClass();
				} else if (user.getImsi1() == null && user.getImsi2() != null) {
					str = getResources().getString(R.string.imsino) + user.getImsi2() + "\r\n"
							+ getResources().getString(R.string.imeino) + user.getImei() + "\r\n"
							+ getResources().getString(R.string.memory) + activityManager.getMemoryClass();
				}
				str += "\r\n" + dm.toString();
				SimpleDialogFragment.createBuilder(LoginActivity.this, getSupportFragmentManager())
						.setTitle(R.string.app_tip).setMessage(str).setPositiveButtonText(R.string.done_action).show();
				return false;
			}
		});
		findViewById(R.id.freeLogin).setOnClickListener(this);
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.setwifi).setOnClickListener(this);
		findViewById(R.id.forgetPwd).setOnClickListener(this);
		findViewById(R.id.regUser).setOnClickListener(this);
		findViewById(R.id.privacy).setOnClickListener(this);
		findViewById(R.id.privacy2).setOnClickListener(this);
	}

	/**
	 * Set by onResume and cleared before each in-app navigation and on a Back or Home press, so
	 * onPause warns only when the screen is left some other way.
	 */
	boolean shouldShowHideHint = false;

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (codeTimer != null) {
			codeTimer.cancel();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		shouldShowHideHint = true;
		// Each return to this screen logs out the current session.
		HomecaApplication.instance.logOut();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat-count check makes only the first key event count, not a held key's repeats.
		if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && event.getRepeatCount() == 0) {
			shouldShowHideHint = false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (shouldShowHideHint) {
			ToastUtil.makeText(LoginActivity.this, R.string.login_hide, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.forgetPwd:
			Intent psdintent = new Intent(this, PasswordActivity.class);
			shouldShowHideHint = false;
			startActivity(psdintent);
			break;
		case R.id.regUser:
			Intent regintent = new Intent(this, RegUserActivity.class);
			shouldShowHideHint = false;
			startActivity(regintent);
			break;
		case R.id.privacy:
			shouldShowHideHint = false;
			PrivacyActivity_.intent(this).start();
			break;
		case R.id.privacy2:
			shouldShowHideHint = false;
			PrivacyActivity_.intent(this).url(AppUrls.serviceUrl).title(getString(R.string.service)).start();
			break;
		case R.id.login:
			String loginType = loginTypeCode;
			String imsi = accountInput.getText().toString();
			String pswd = passwordInput.getText().toString();

			if (!RegexHelper.matches(imsi, "(\\+\\d+)?1\\d{10}$")) {
				ToastUtil.makeText(LoginActivity.this, R.string.errEmptyCellPhone, Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(pswd)) {
				// The empty-field message depends on the mode: loginerror7 in password mode,
				// loginerror8 in code mode.
				ToastUtil.makeText(this, getString(loginTypeCode.equals("3") ? R.string.loginerror7 : R.string.loginerror8), Toast.LENGTH_SHORT).show();
				return;
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("param1", imsi);
			params.put("param2", randomDecoder.decodeRandom(pswd));
			params.put("loginType", loginType);
			runTask(LoginTask.class, params);

			break;
		case R.id.passCheck:
			if (savePasswordCheck.isChecked()) {
				saveAccountCheck.setChecked(true);
			}
			break;
		case R.id.freeLogin:
			// An empty value means dialog 5 has not yet been confirmed; confirming stores "1", and
			// from then on the button goes straight to the permission request.
			if (keyValueStore.getValueByKey("freeLogin").equals("")) {
				SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setTitle(R.string.tips).setMessage(R.string.free_login_prompt).setPositiveButtonText(R.string.app_ok).setNegativeButtonText(R.string.app_cancel).setRequestCode(5).show();
			}else{
				requestPhonePermission();
			}
			
			break;
		case R.id.setwifi:
			NewWifiSetActivity_.intent(this).start();

			break;
		default:
			break;
		}
	}
	/**
	 * Used only to build the permission-prompt message on systems below Android M.
	 */
	String[] requiredPermissions = {Manifest.permission.CAMERA,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_PHONE_STATE};
	private void requestPhonePermission(){
		// Both callbacks do nothing.
		checkSelfPermission(new String[] { Manifest.permission.READ_PHONE_STATE }, true, new PermissionHelper.PermissionCallback() {
			@Override
			public void granted() {
				
			}

			@Override
			public void refused() {
				
			}
		});
	}

	/**
	 * Called from autoLogin after initUser has loaded the saved user.
	 */
	private void fillSavedCredentials() {
		User userInfo = HomecaApplication.instance.getCurrentUser();
		// The account follows the saved-account flag and the password follows the saved-password
		// flag; a null saved-password flag throws here.
		if ("1".equals(userInfo.getCheckAccount())) {
			accountInput.setText(userInfo.getNormalUsercelid());
		}
		if (userInfo.getCheckPassword().equals("1")) {
			passwordInput.setText(userInfo.getPassword());
			savePasswordCheck.setChecked(true);
		} else {
			savePasswordCheck.setChecked(false);
		}
	}

	String privacyMd5 = "";
	String serviceMd5 = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// FLAG_SECURE keeps the window content out of screenshots and non-secure displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		// Created before initUi and checkPrivacyVersion, which both read the store.
		keyValueStore = new ActivityHelper(this);
		
		initUi();
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		rootLayout = (ExpendLinearLayout) this.findViewById(R.id.root);
		randomDecoder = new RandomDecoder(this);

		// This progress is dismissed by checkPrivacyVersion on the UI thread once both pages are
		// fetched.
		showProgress(getString(R.string.processing));
		checkPrivacyVersion();
	}

	@Background
	void checkPrivacyVersion() {
		String privacyContent = HttpUtil.httpGet(AppUrls.appUrl, null);
		// These locals hold the saved hashes, while the same-named fields receive the fresh ones;
		// privacyFragmentPositive later saves the fields.
		String privacyMd5 = keyValueStore.getValueByKey("privacy_md5");
		String serviceMd5 = keyValueStore.getValueByKey("service_md5");
		this.privacyMd5 = CryptoUtil.md5Hash(privacyContent, "UTF-8");
		new StringBuilder("privacyMd5 ").append(privacyMd5).append(" ").append(this.privacyMd5);
		
		String serviceContent = HttpUtil.httpGet(AppUrls.serviceUrl, null);
		this.serviceMd5 = CryptoUtil.md5Hash(serviceContent, "UTF-8");
		new StringBuilder("serviceMd5 ").append(serviceMd5).append(" ").append(this.serviceMd5);
		
		// True if either page's hash differs from the saved one, so a change to either page
		// triggers the prompt.
		final boolean isNewPrivacy = !privacyMd5.equals(this.privacyMd5)||!serviceMd5.equals(this.serviceMd5);
		// The rest touches views and dialogs, so it runs on the UI thread.
		runOnUiThread(new Runnable() { public void run() {
		dismissProgress();
		// Only an empty service page stops the flow: dialog 6 retries checkPrivacyVersion on the
		// positive button and exits the process on the negative one.
		if(TextUtils.isEmpty(serviceContent)){
			SimpleDialogFragment.createBuilder(LoginActivity.this, getSupportFragmentManager()).setTitle(R.string.tips).setMessage(R.string.privacy_failed).setPositiveButtonText(R.string.done_action).setNegativeButtonText(R.string.cancel_action).setRequestCode(6).setCancelable(false).show();
		}else
		if (isNewPrivacy) {
			// Accepting in this fragment calls privacyFragmentPositive, which saves the hashes and
			// continues with ensurePermissions.
			PrivacyPolicyFragment.show(LoginActivity.this, getString(R.string.privacy_promp));
		} else {
			ensurePermissions();
		}
		}});
	}

	/**
	 * On Android M and later, autoLogin runs whether READ_PHONE_STATE is granted or refused. Below
	 * M, dialog 4 is shown until it has been confirmed once.
	 */
	private void ensurePermissions() {
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			checkSelfPermission(new String[] { Manifest.permission.READ_PHONE_STATE }, false, new PermissionHelper.PermissionCallback() {
				@Override
				public void granted() {
					autoLogin();
				}
				@Override
				public void refused() {
					autoLogin();
				}
			});
		} else {
			if (keyValueStore.getValueByKey("permission_prompt").equals("")) {
				SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setTitle(R.string.permission_prompt).setMessage(permissionHelper.permissionMessage(requiredPermissions)).setPositiveButtonText(R.string.done_action).setNegativeButtonText(R.string.cancel_action).setRequestCode(4).setCancelable(false).show();
			} else {
				autoLogin();
			}
		}
	}

	/**
	 * Marks a login started by autoLogin so that code 107 fails silently; login() clears it for
	 * menu logins.
	 */
	boolean autoLoginPending = false;
	/**
	 * Holds 103 or 104 from the last successful login, so the negative button of dialog 2 can save
	 * the matching credentials.
	 */
	String loginReplyInfo = "";

	/**
	 * Loads the saved user, fills the form, records the screen size, and then picks an automatic
	 * login from the saved login type and the device identifiers.
	 */
	final void autoLogin() {
		HomecaApplication.instance.initUser();
		fillSavedCredentials();
		User userInfo = HomecaApplication.instance.getCurrentUser();
		
		// 记录屏幕宽高
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The screen size is stored on the current user object.
		userInfo.setWidth(dm.widthPixels);
		userInfo.setHeight(dm.heightPixels);
		
		String loginType = "";
		Map<String, Object> params = new HashMap<String, Object>();
		loginType = userInfo.getLoginType();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// With no saved value the default "0" is parsed as 0, so now minus 0 always exceeds
		// 604,800,000 ms (7*24*60*60*1000, which fits in an int) and the IMEI is cleared. A
		// non-numeric value makes parseLong throw.
		String faketime = sp.getString("imeiFakeTime", "0");
		if (faketime != null && !faketime.isEmpty()) {
			long nowMiss = System.currentTimeMillis();
			long fakeFakeMiss = Long.parseLong(faketime);
			boolean timeFlag = nowMiss - fakeFakeMiss > 7*24*60*60*1000;
			if (timeFlag) {
				System.out.println("时间戳与当前时间戳相差大于7天");
				// Clears the in-memory IMEI and the saved imeiFake value; imeiFakeTime is left
				// unchanged.
				userInfo.setImei("");
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("imeiFake", "");
				editor.commit();
			}
		}
		// An automatic login runs only when an IMSI or IMEI is present and the saved type is not
		// "3" (password).
		if (!TextUtils.isEmpty(userInfo.getImsi()) || !TextUtils.isEmpty(userInfo.getImei())) {
			if (!"3".equalsIgnoreCase(userInfo.getLoginType())) {

				if ((TextUtils.isEmpty(loginType) || loginType.equals("0"))) {

					// An empty or "0" type sends the IMEI and IMSI with loginType "0".
					params.put("param1", userInfo.getImei());
					params.put("param2", userInfo.getImsi());
					params.put("loginType", "0");
					autoLoginPending = true;
					runTask(LoginTask.class, params);
				}
				else if ("1".equalsIgnoreCase(userInfo.getLoginType())) {

					// Type "1" sends the IMSI as both parameters.
					params.put("param1", userInfo.getImsi());
					params.put("param2", userInfo.getImsi());
					params.put("loginType", userInfo.getLoginType());

					autoLoginPending = true;
					runTask(LoginTask.class, params);
				} else if ("2".equalsIgnoreCase(userInfo.getLoginType())) {
					// Type "2" sends the IMEI as both parameters, and only if it is non-empty.
					if (userInfo.getImei() != null && !userInfo.getImei().isEmpty()) {
						params.put("param1", userInfo.getImei());
						params.put("param2", userInfo.getImei());
						params.put("loginType", userInfo.getLoginType());
						autoLoginPending = true;
						runTask(LoginTask.class, params);
					}
				} else if ("4".equalsIgnoreCase(userInfo.getLoginType())) {
					// Type "4" is saved after a code login (info 104). Instead of logging in, it
					// clears the field and flips loginTypeCode from its initial "3" to "4", so the
					// form opens in code mode.
					passwordInput.setText("");
					switchLoginType();
				}

			}
		}

		// 判断是否为ROOT
		if (RootChecker.checkIsRoot()) {
			ToastUtil.makeText(LoginActivity.this, R.string.root, Toast.LENGTH_LONG).show();
		}
	}

	@Click(R.id.loginType)
	final void switchLoginType() {
		loginTypeCode = loginTypeCode.equals("3") ? "4" : "3";
		// The get-code button is visible only in code mode.
		getCodeButton.setVisibility(loginTypeCode.equals("3") ? View.GONE : View.VISIBLE);
		loginTypeView.setText(loginTypeCode.equals("3") ? R.string.msgLogin : R.string.pwdLogin);
		passwordInput.setText("");
		if (loginTypeCode.equals("3")) {
			// Masks the input; the other branch shows plain text.
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}

	/**
	 *	进入系统首页 
	 */
	private void goToMainActivity() {
		// Cleared so the pause caused by leaving shows no hint toast; finish() keeps this screen
		// from staying under the main screen.
		shouldShowHideHint = false;
		finish();// 关闭本界面
		HomecaApplication_.instance.login(new Intent(this, MainActivity_.class));
	}
	/**
	 * 填充菜单栏，
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item ids 7 and 8 are the values login() switches on.
		menu.add(Menu.NONE, 7, Menu.NONE, this.getResources().getString(R.string.imsilogin));
		menu.add(Menu.NONE, 8, Menu.NONE, this.getResources().getString(R.string.imeilogin));
		return true;
	}
	/**
	 * 点击菜单栏使用 IMSI IMEI
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		super.onOptionsItemSelected(item);
		// Every menu selection asks for phone state; login() ignores ids other than 7 and 8.
		checkSelfPermission(new String[] { Manifest.permission.READ_PHONE_STATE }, true, new PermissionHelper.PermissionCallback() {
			@Override
			public void granted() {
				// Reloads the user before login() reads its IMSI or IMEI.
				HomecaApplication_.getInstance().initUser();

				login(item.getItemId());
			}

			@Override
			public void refused() {
				
			}
		});

		return true;
	}
	/**
	 * 登录
	 * @param loginNum 使用 IMSI(7) or IMEI(8) 来登陆
	 */
	public void login(int loginNum) {
		// autoLoginPending is cleared so that a 107 reply from a menu login shows a toast.
		User user = HomecaApplication.instance.getCurrentUser();
		Map<String, Object> params = null;
		autoLoginPending = false;
		switch (loginNum) {
		case 7:
			loginMode = 1;
			// 获取IMSI号
			String imsi = "";
			params = new HashMap<String, Object>();
			imsi = user.getImsi();

			if (TextUtils.isEmpty(imsi)) {
				ToastUtil.makeText(this, R.string.loginerror1, Toast.LENGTH_SHORT).show();
				return;
			}
			params.put("param1", imsi);
			params.put("param2", imsi);
			params.put("loginType", "1");
			runTask(LoginTask.class, params);
			break;
		case 8:
			loginMode = 2;
			params = new HashMap<String, Object>();
			params.put("param1", user.getImei());
			params.put("param2", user.getImei());
			params.put("loginType", "2");
			runTask(LoginTask.class, params);
			break;
		default:
			break;
		}

	}
	/**
	 * 登陆
	 * @param tr LoginTask 或 BaseTask
	 */
	@Override
	public void onPreExecute(BaseTask tr) {
		if (tr instanceof LoginTask) {
			// LoginTask shows its own progress text; every other task gets the base behaviour.
			showProgress(getString(R.string.loginTaskPre));
		} else {
			super.onPreExecute(tr);
		}
	}
	/**
	 * 处理登陆返回的信息
	 * @param tr 执行的任务
	 * @param bData 返回的结果和状态码
	 */
	@Override
	public void onPostExecute(BaseTask tr, Bundle bData) {
		super.onPostExecute(tr, bData);
		TaskResult taskResult = (TaskResult) bData.getSerializable("RESULT");
		// Only an OK result is handled here; any other result falls through to the default branch
		// after super has processed it.
		switch (taskResult) {
		case OK:
			if (tr instanceof LoginTask) {
				String info = bData.getString("INFO");

				// 103 and 104 are the replies that save credentials: 103 after a password login
				// and 104 after a code login, judging by what each branch stores.
				if ("103".equals(info) || "104".equals(info)) {
					User userInfo = HomecaApplication.instance.getCurrentUser();
					loginReplyInfo = info;
					// The expired-password dialog is shown at most three times, counted in
					// pwdexpired: stored "" or "0" gives times 0, which is saved as 1 before the
					// dialog shows, and once "3" is stored the dialog is skipped.
					if (userInfo.getPwdexpired().equals("1")) {// 密码已经过期，给出提示
						int times = 0;
						String prompRequest = keyValueStore.getValueByKey("pwdexpired");
						if (!prompRequest.isEmpty()) {
							times = Integer.parseInt(prompRequest);
						}
						if (times < 3) {
							keyValueStore.saveKeyValue("pwdexpired", String.valueOf(times + 1));
							SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setTitle(R.string.app_tip).setMessage(R.string.pwdexpired).setPositiveButtonText(R.string.action_mpwd).setNegativeButtonText(R.string.action_know).setRequestCode(2).show();
							return;
						}
					}

					// The weak-password dialog shares request code 2 with the expiry dialog and
					// has no counter, so it shows after every such login.
					if (userInfo.getPwdneedmodify().equals("1")) {
						SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setTitle(R.string.tips).setMessage(R.string.weak_warn).setPositiveButtonText(R.string.done_action).setRequestCode(2).show();
						return;
					}
					// 始终记住账号
					userInfo.setCheckAccount("1");

					// 根据是否选择记住密码，和密码，更新密码
					if (savePasswordCheck.isChecked() == true) {
						userInfo.setCheckPassword("1");

					} else {
						userInfo.setCheckPassword("0");
					}
					// 103 saves the transformed typed password. 104 saves login type "4" with an
					// empty password, so the next autoLogin opens code mode.
					if ("103".equals(info)) {
						userInfo.setPassword(randomDecoder.decodeRandom(passwordInput.getText().toString()));
					} else {
						userInfo.setLoginType("4");
						userInfo.setPassword("");
					}

					userInfo.saveSet(this);
					goToMainActivity();
				} else if ("101".equals(info) || "102".equals(info) || "114".equals(info)) {
					// These codes open the main screen without updating any saved credentials.
					goToMainActivity();
				} else if ("111".equals(info)) {
					ToastUtil.makeText(LoginActivity.this, getString(R.string.loginerror), Toast.LENGTH_SHORT).show();
					return;
				} else if ("107".equals(info)) {// IMSI/IMEI 登陆失败
					// Failures of automatic logins are silent; menu logins show a toast for IMSI
					// or IMEI.
					if (autoLoginPending) {
						// The flag is reset here and when a menu login starts.
						autoLoginPending = false;

					} else {
						if (loginMode == 1) {
							// IMSI登陆失败
							ToastUtil.makeText(LoginActivity.this, getString(R.string.loginerror1), Toast.LENGTH_SHORT).show();
						} else {
							// IMEI登陆失败
							ToastUtil.makeText(LoginActivity.this, getString(R.string.loginerror2), Toast.LENGTH_SHORT).show();
						}
					}

					return;
				} else if ("110".equals(info)) {
					ToastUtil.makeText(LoginActivity.this, getString(R.string.loginerror3), Toast.LENGTH_SHORT).show();
					return;
				} else if ("115".equals(info)) {
					ToastUtil.makeText(LoginActivity.this, getString(R.string.loginTryTooMuch), Toast.LENGTH_SHORT).show();
					return;
				} else if ("113".equals(info)) {
					ToastUtil.makeText(LoginActivity.this, getString(R.string.loginerror4), Toast.LENGTH_SHORT).show();
					return;
				} else if ("999".equals(info)) {
					// Code 999 opens the activation fragment with the typed account and stays on
					// this screen.
					ActiveFragmentImpl.show(this, accountInput.getText().toString());
				} else if ("200".equals(info)) {
					ToastUtil.makeText(LoginActivity.this, getString(R.string.loginAgentErr), Toast.LENGTH_SHORT).show();
					return;
				} else {
					ToastUtil.makeText(LoginActivity.this, getString(R.string.loginerror5), Toast.LENGTH_SHORT).show();
					return;
				}

			}
			break;

		default:
			break;
		}
	}

	/**
	 * 确定按钮
	 */
	@Override
	public void onPositiveButtonClicked(int requestCode) {
		super.onPositiveButtonClicked(requestCode);
		if (requestCode == 2) {
			// The positive button of dialog 2 opens the password screen without saving credentials
			// or finishing this screen.
			Intent intent = new Intent(this, PasswordActivity.class);
			shouldShowHideHint = false;
			startActivity(intent);
		} else if (requestCode == 3) {
			keyValueStore.saveKeyValue("privacy_prompt", "1");
		} else if (requestCode == 4) {
			keyValueStore.saveKeyValue("permission_prompt", "1");
			// Storing the flag stops later starts from asking again; autoLogin then continues the
			// startup flow.
			autoLogin();
		}else if(requestCode==5){
			keyValueStore.saveKeyValue("freeLogin", "1");
			requestPhonePermission();
		}else if(requestCode==6){
			// Retries fetching both pages after a failed service-page download.
			checkPrivacyVersion();
		}
	}

	/**
	 * 取消按钮
	 */
	@Override
	public void onNegativeButtonClicked(int requestCode) {
		super.onNegativeButtonClicked(requestCode);
		if (requestCode == 2) {
			// Does the same saving as the 103/104 success path, using loginReplyInfo because the
			// reply is no longer at hand.
			User userInfo = HomecaApplication.instance.getCurrentUser();
			// 始终记住账号
			userInfo.setCheckAccount("1");
			// 根据是否选择记住密码，和密码，更新密码
			if (savePasswordCheck.isChecked() == true) {
				userInfo.setCheckPassword("1");

			} else {
				userInfo.setCheckPassword("0");
			}

			if ("104".equals(loginReplyInfo)) {
				userInfo.setLoginType("4");
				userInfo.setPassword("");
			} else {
				userInfo.setPassword(randomDecoder.decodeRandom(passwordInput.getText().toString()));
			}

			userInfo.saveSet(this);
			goToMainActivity();
		} else if (requestCode == 3) {
			// Declining dialog 3, 4 or 6 ends the process.
			System.exit(0);
		} else if (requestCode == 4) {
			System.exit(0);
		}else if (requestCode == 6) {
			System.exit(0);
		}
	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {
		super.onNeutralButtonClicked(requestCode);
		if (requestCode == 3) {
			shouldShowHideHint = false;
			PrivacyActivity_.intent(this).start();
		}
	}

	@Override
	public void privacyFragmentPositive() {
		// Only non-empty hashes are saved, so a failed fetch leaves the earlier hash in place.
		if (!TextUtils.isEmpty(privacyMd5)) {
			keyValueStore.saveKeyValue("privacy_md5", privacyMd5);
		}
		if (!TextUtils.isEmpty(serviceMd5)) {
			keyValueStore.saveKeyValue("service_md5", serviceMd5);
		}
		ensurePermissions();
	}

}
