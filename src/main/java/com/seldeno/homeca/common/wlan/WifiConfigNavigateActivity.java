/*
 * Collects a Wi-Fi name and password for a camera, typed in or picked through WifiConfigActivity,
 * and sends them with authentication and encryption codes through MediaFetchWrap.setWifi. After an
 * OK task result a 100-second countdown shows the remaining seconds on the test button and keeps
 * it unclickable; when it ends the button opens the video screen for the same camera. The timer is
 * cancelled in onDestroy.
 */
package com.seldeno.homeca.common.wlan;

import android.app.Activity;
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
import com.seldeno.homeca.common.ui.VideoActivity_;
import unnamed.HideKeyboardListener;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;

public class WifiConfigNavigateActivity extends BaseActivity {

	private final static String TAG = WifiConfigNavigateActivity.class.getSimpleName();

	private static final int Request_Code_For_WifiConfigActivity = 2;

	private EditText mWifiApNameEditText = null;

	private EditText mWifiApPwdEditText = null;

	private TextView mAutoSearchWifiApBtn = null;

	private TextView mSetIpcBtn = null;

	private TextView mTestIpcBtn = null;

	/**
	 * These defaults match both the fallbacks in onActivityResult and the dialog's initial values;
	 * they change only when a pick returns RESULT_OK, so a typed name is sent with 3 and 1.
	 */
	private int mWifiAuthType = 3;

	private int mWifiEncType = 1;
	
	private MediaFetchWrap mediaFetchWrap;

	private CameraInfo cameraInfo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_config_navigate);
		cameraInfo = (CameraInfo) getIntent().getSerializableExtra("CAMERAION");
		getSupportActionBar().setTitle(getString(R.string.setwifi));
		mWifiApNameEditText = (EditText) findViewById(R.id.wifi_ap_name_edittext);
		mWifiApPwdEditText = (EditText) findViewById(R.id.wifi_ap_pwd_edittext);
		mWifiApPwdEditText.setOnEditorActionListener(new HideKeyboardListener());
		// 100000 ms in total with a tick every 1000 ms, so the button counts down from about 99 to
		// 0.
		time = new TimeCount(100000, 1000);
		mAutoSearchWifiApBtn = (TextView) findViewById(R.id.auto_search);

		mSetIpcBtn = (TextView) findViewById(R.id.ipc_set_btn);

		mTestIpcBtn = (TextView) findViewById(R.id.ipc_test_btn);

		setTextViewClickListener();
		 mediaFetchWrap = new MediaFetchWrap(this, cameraInfo, this, null);
	}

	@Override
	protected void cleanup() {
		if (mediaFetchWrap != null) {
			mediaFetchWrap.release();
			mediaFetchWrap = null;
		}
		super.cleanup();
	}
	
	@Override
	public void onPreExecute(BaseTask task) {
		if (task instanceof SetWifiTask) {
			getFeedBack().start(getString(R.string.wifiSetting));
		} else {
			super.onPreExecute(task);
		}
	}

	@Override
	public void onPostExecute(BaseTask task, Bundle result) {
		super.onPostExecute(task, result);
		TaskResult taskResult = (TaskResult) result.getSerializable("RESULT");
		switch (taskResult) {
		case OK: {
			if (task instanceof SetWifiTask) {
	
				Toast.makeText(this, R.string.wifiSetOK, Toast.LENGTH_SHORT).show();
			}
			// Starts the countdown for any OK result that reaches here, not only for SetWifiTask.
			time.start();
			break;
		}
		default:
		
			break;

		}
	}

	
	private void setTextViewClickListener() {

		mAutoSearchWifiApBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(WifiConfigNavigateActivity.this, WifiConfigActivity.class);
				intent.putExtra("CAMERAION", cameraInfo);
				startActivityForResult(intent, Request_Code_For_WifiConfigActivity);
			}
		});

		mSetIpcBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String mWifiApName = WifiConfigNavigateActivity.this.mWifiApNameEditText.getText().toString();
				// Only the name is required; an empty password is sent as an empty string.
				if (TextUtils.isEmpty(mWifiApName)) {
					Toast.makeText(WifiConfigNavigateActivity.this, getString(R.string.wifiSetEmptyWifi),
							Toast.LENGTH_SHORT).show();
					return;
				}
				mediaFetchWrap.setWifi( mWifiApName, WifiConfigNavigateActivity.this.mWifiApPwdEditText.getText().toString(), mWifiAuthType, mWifiEncType);
			}
		});

		mTestIpcBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Until the countdown finishes this only shows a hint; onFinish replaces the
				// listener with one that opens the video screen.
				Toast.makeText(WifiConfigNavigateActivity.this, R.string.beforeset, Toast.LENGTH_SHORT).show();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case Request_Code_For_WifiConfigActivity:

			if (resultCode == Activity.RESULT_OK) {
				// Fallbacks equal the field defaults; data is set here because the dialog always
				// finishes with an intent on RESULT_OK.
				mWifiAuthType = data.getIntExtra("authentication", 3);
				mWifiEncType = data.getIntExtra("encryption", 1);
				mWifiApNameEditText.setText(data.getStringExtra("ssid"));
				mWifiApPwdEditText.setText(data.getStringExtra("password"));
			}

			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() {
			mTestIpcBtn.setText(getResources().getString(R.string.wifi_begintest));
			mTestIpcBtn.setClickable(true);
			mTestIpcBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(WifiConfigNavigateActivity.this, VideoActivity_.class);
					// The camera is both stored on the application instance and passed in the
					// intent under "CAMERAION" for the video screen.
					HomecaApplication.instance.setHM(cameraInfo);
					intent.putExtra("CAMERAION", cameraInfo);
					startActivity(intent);
				}
			});
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 99500 ms left shows 99; the format string receives a
			// long.
			mTestIpcBtn.setText(String.format(getResources().getString(R.string.deviceRestartFormat),
					millisUntilFinished / 1000));
			mTestIpcBtn.setClickable(false);
			mTestIpcBtn.setVisibility(View.VISIBLE);
		}
	}

	TimeCount time;
	@Override
	protected void onDestroy() {
	// Stops pending ticks and the finish callback from touching this activity's views after it is
	// destroyed; time is set in onCreate, so it is non-null here.
	time.cancel();
		super.onDestroy();
	}

}
