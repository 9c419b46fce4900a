/*
 * An activity that gathers a camera identifier, a server address, device credentials and a Wi-Fi
 * network name and password, and then pushes the Wi-Fi settings to the camera. valid() turns the
 * form fields into a new CameraInfo, and init() wraps it in a MediaFetchWrap whose setWifi call
 * runs as a task. Task callbacks come back through onPreExecute and onPostExecute. An OK result
 * starts a roughly 100-second countdown, and when it ends the test button opens the video screen.
 * Three child activities fill the form through onActivityResult: a code scanner, a Wi-Fi picker
 * and a Wi-Fi list.
 */
package com.seldeno.homeca.common.wlan;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.seldeno.homeca.common.bean.CameraInfo;
import unnamed.BaseTask;
import unnamed.SetWifiTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.ui.BaseActivity;
import com.seldeno.homeca.common.ui.CaptureActivity;
import com.seldeno.homeca.common.ui.VideoActivity_;
import com.seldeno.homeca.common.util.DateUtil;
import unnamed.HideKeyboardListener;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;

public class WifiLoginConfigNavigateActivity extends BaseActivity {
	private static final String TAG = WifiLoginConfigNavigateActivity.class
			.getSimpleName();

	private EditText mWifiApNameEditText = null;
	private EditText mWifiApPwdEditText = null;
	private TextView mAutoSearchWifiApBtn = null;
	private TextView mSetIpcBtn = null;
	private TextView mTestIpcBtn = null;
	private MediaFetchWrap mediaFetchWrap;
	private EditText mCameraIn = null;
	private EditText mDdns = null;
	private TextView mScan = null;
	private EditText mdeviceName = null;
	private EditText mdevicePwd = null;
	private TextView mConnectDevice;
	public static final int REQUEST_FOR_UID = 0;
	private static final int Request_Code_For_WifiConfigActivity = 2;
	public static final int REQUEST_FOR_ADHOT = 3;
	public static final String DEFAULTDDNS = "ddns.example";
	private CameraInfo cameraInfo;
	private String cameraIn;
	private String ddns;
	private String deviceName;
	private String devicePwd;
	/**
	 * Authentication and encryption codes handed to setWifi; these starting values equal the
	 * fallbacks read back from WifiConfigActivity, and they change only when that activity returns
	 * RESULT_OK.
	 */
	private int mWifiAuthType = 3;
	private int mWifiEncType = 1;
	private TimeCount time;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_login_config_navigate);
		getSupportActionBar().setTitle(getString(R.string.setwifi));
		mCameraIn = (EditText) findViewById(R.id.camerauid);
		mDdns = (EditText) findViewById(R.id.ddns);
		mScan = (TextView) findViewById(R.id.btserach);
		mdeviceName = (EditText) findViewById(R.id.devicename);
		mdevicePwd = (EditText) findViewById(R.id.devicepwd);
		mConnectDevice = (TextView) findViewById(R.id.connectdevice);

		mWifiApNameEditText = (EditText) findViewById(R.id.wifi_ap_name_edittext);
		mWifiApPwdEditText = (EditText) findViewById(R.id.wifi_ap_pwd_edittext);
		mWifiApPwdEditText
				.setOnEditorActionListener(new HideKeyboardListener());
		// 100000 ms in total with 1000 ms ticks gives about a hundred per-second label updates
		// before onFinish runs.
		time = new TimeCount(100000, 1000);
		mAutoSearchWifiApBtn = (TextView) findViewById(R.id.auto_search);

		mSetIpcBtn = (TextView) findViewById(R.id.ipc_set_btn);
		mTestIpcBtn = (TextView) findViewById(R.id.ipc_test_btn);
		mdevicePwd.setOnEditorActionListener(new HideKeyboardListener());
		mdeviceName.setText("admin");
		setTextViewClickListener();
	}

	@Override
	protected void onDestroy() {
		// Cancelling first stops pending ticks or onFinish from touching the views of a destroyed
		// activity.
		time.cancel();
		super.onDestroy();

	}

	/**
	 * Reads cameraInfo, so call it only after valid() has returned true; each call replaces the
	 * previous wrapper.
	 */
	private void init() {
		mediaFetchWrap = new MediaFetchWrap(this, cameraInfo, this, null);
	}

	@Override
	public void onPreExecute(BaseTask task) {
		// Only the Wi-Fi push shows its own progress text; every other task falls back to the base
		// feedback.
		if (task instanceof SetWifiTask) {
			getFeedBack().start(getString(R.string.wifiSetting));
		} else {
			super.onPreExecute(task);
		}
	}

	@Override
	public void onPostExecute(BaseTask task, Bundle result) {
		super.onPostExecute(task, result);
		// Expects the task bundle to carry a TaskResult under "RESULT".
		TaskResult taskResult = (TaskResult) result.getSerializable("RESULT");

		switch (taskResult) {
		case OK:
			if (task instanceof SetWifiTask) {
				Toast.makeText(this, R.string.wifiSetOK, Toast.LENGTH_SHORT)
						.show();
			}
			// The countdown starts on any OK result, while the toast is shown only for
			// SetWifiTask.
			time.start();
			break;

		default:
			break;
		}

	}

	private void setTextViewClickListener() {
		mConnectDevice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WifiLoginConfigNavigateActivity.this,
						WifiListActivity.class);
				startActivityForResult(intent, REQUEST_FOR_ADHOT);
			}
		});
		mAutoSearchWifiApBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// valid() rebuilds cameraInfo from the current fields before it is sent along;
				// with an empty camera identifier nothing is launched.
				if (valid()) {
					init();
					// 调用自动配置按钮
					Intent intent = new Intent(WifiLoginConfigNavigateActivity.this,
							WifiConfigActivity.class);
					intent.putExtra("videocamerainfo", true);
					intent.putExtra("CAMERAION", cameraInfo);
					startActivityForResult(intent,
							Request_Code_For_WifiConfigActivity);
				}
				
			}
		});
		mSetIpcBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String ssid = mWifiApNameEditText.getText().toString();
				// An empty SSID is rejected before valid(), so no CameraInfo is built and nothing
				// is sent.
				if (TextUtils.isEmpty(ssid)) {
					Toast.makeText(WifiLoginConfigNavigateActivity.this,
							getString(R.string.wifiSetEmptyWifi),
							Toast.LENGTH_SHORT).show();
				} else {
					if (valid()) {
						init();
						mediaFetchWrap.setWifi(ssid, mWifiApPwdEditText
								.getText().toString(), mWifiAuthType,
								mWifiEncType);
					}
				}
			}
		});
		mTestIpcBtn.setOnClickListener(new View.OnClickListener() {

			// Until TimeCount.onFinish installs a new listener, tapping here only shows the
			// beforeset message.
			public void onClick(View v) {
				Toast.makeText(WifiLoginConfigNavigateActivity.this,
						R.string.beforeset, Toast.LENGTH_SHORT).show();

			}
		});
		mScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 调用扫一扫按钮
				Intent intent = new Intent(WifiLoginConfigNavigateActivity.this,
						CaptureActivity.class);
				startActivityForResult(intent, REQUEST_FOR_UID);
			}
		});
	}

	/**
	 * Returns false only when the camera identifier is empty. Otherwise it always builds a fresh
	 * CameraInfo and caches the field values in the matching members.
	 */
	private boolean valid() {
		boolean v = true;
		if (TextUtils.isEmpty(mCameraIn.getText().toString())) {
			Toast.makeText(this, "请扫描设备识别码", Toast.LENGTH_LONG).show();
			v = false;
		} else {
			cameraInfo = new CameraInfo();
			cameraIn = mCameraIn.getText().toString();

			// A blank server field is filled in the view itself, so the user sees the DEFAULTDDNS
			// value that gets used.
			if (TextUtils.isEmpty(mDdns.getText().toString())) {
				mDdns.setText(DEFAULTDDNS);
			}
			ddns = mDdns.getText().toString();
			deviceName = mdeviceName.getText().toString();
			devicePwd = mdevicePwd.getText().toString();
			cameraInfo.setEquipadmin(deviceName);
			cameraInfo.setEquippass(devicePwd);
			cameraInfo.setCamerain(cameraIn);
			cameraInfo.setCameraserverurl(ddns);
			// These serial and activation values are fixed and never read from the form.
			cameraInfo.setCamerasn("wifiTest");
			cameraInfo.setActivedate(DateUtil.getDateFromFormatString(
					"1999-01-01", "yyyy-MM-dd"));
			cameraInfo.setDeactivedate(DateUtil.getDateFromFormatString(
					"2199-01-01", "yyyy-MM-dd"));
		}
		return v;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_FOR_UID:
			if (resultCode == RESULT_OK) {
				// The scan result is expected as "identifier:server". For example, "A1B2:host"
				// splits into identifier "A1B2" and server "host", and "a:b:c" keeps only "a" and
				// "b".
				cameraIn = data.getStringExtra("ddns");
				ddns = "";
				if (cameraIn != null) {
					String []parts = cameraIn.split(":");
					// Without a colon, the whole string becomes the identifier and the server
					// field is cleared; valid() later fills it with DEFAULTDDNS.
					if (parts.length >= 2) {
						cameraIn = parts[0];
						ddns = parts[1];
					}
				}
				mCameraIn.setText(cameraIn);
				mDdns.setText(ddns);
			}
			break;
		case Request_Code_For_WifiConfigActivity:
			if (resultCode == RESULT_OK) {
				mWifiAuthType = data.getIntExtra("authentication", 3);
				mWifiEncType = data.getIntExtra("encryption", 1);
				mWifiApNameEditText.setText(data.getStringExtra("ssid"));
				mWifiApPwdEditText.setText(data.getStringExtra("password"));
			}
			break;
		case REQUEST_FOR_ADHOT:
			if (resultCode == RESULT_OK) {
				// The "Wifi" extra from WifiListActivity goes into the camera identifier field.
				mCameraIn.setText(data.getStringExtra("Wifi"));
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Drives the test button: it stays locked with a seconds label while counting, then becomes a
	 * launcher for the video screen.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			mTestIpcBtn.setText(getResources().getString(
					R.string.wifi_begintest));
			mTestIpcBtn.setClickable(true);
			mTestIpcBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Runs validation again so the video screen gets the latest field values. The
					// same CameraInfo is stored on the application instance and also passed as an
					// extra.
					if (valid()) {
						Intent intent = new Intent();
						intent.setClass(WifiLoginConfigNavigateActivity.this,
								VideoActivity_.class);
						HomecaApplication.instance.setHM(cameraInfo);
						intent.putExtra("CAMERAION", cameraInfo);
						startActivity(intent);
					}
				}
			});
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// The label uses whole seconds from integer division, for example 57340 ms left shows
			// 57.
			mTestIpcBtn.setText(String.format(
					getResources().getString(R.string.deviceRestartFormat),
					millisUntilFinished / 1000));
			mTestIpcBtn.setClickable(false);
			mTestIpcBtn.setVisibility(View.VISIBLE);
		}
	}

}
