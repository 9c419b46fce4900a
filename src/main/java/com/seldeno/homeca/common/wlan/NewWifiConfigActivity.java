package com.seldeno.homeca.common.wlan;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.ixtevan.sjkd.lsb.R;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.ui.BaseActivity;
import com.seldeno.homeca.common.ui.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.BaseTask;
import unnamed.CamResult;
import unnamed.CameraStateHelper;
import unnamed.PermissionHelper;
import unnamed.SetWifiTask;
import unnamed.VodDialogFragment;
import unnamed.WifiHelper;
import unnamed.WifiListAdapter;

/**
 * Camera Wi-Fi setup in AP mode: 1. join the camera's own access point (request 1), 2. scan the
 * camera's QR code (request 3), 3. pick the home network (request 2) and its password (dialog 4),
 * then send it to the camera; "test" opens the live view. Network lists are shown in this
 * screen's list and a tap hands the chosen entry to onActivityResult under "result".
 */
public class NewWifiConfigActivity extends BaseActivity implements VodDialogFragment.ButtonListener {

	static final int REQUEST_SCAN = 3;
	static final int REQUEST_PASSWORD = 4;

	ListView listView;
	ImageView imageSmartSet1;
	ImageView imageSmartSet2;
	ImageView imageSmartSet3;
	TextView textSmartSet1;
	TextView textSmartSet2;
	TextView textSmartSet3;
	Button btnConnect;
	Button btnScan;
	Button btnScanWifi;
	Button btnSet;
	Button btnTest;
	TextView textUid;
	TextView textWifiName;
	TextView textWifiNameInput;
	TextView textWifiPassword;
	EditText editWifiPwd;

	WifiHelper wifiHelper;
	WifiInfo wifiInfo;
	CameraInfo cameraInfo;
	Map<String, Object> selectedWifi;
	MediaFetchWrap mediaFetchWrap;

	private WifiListAdapter wifiListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newwificonfig);
	}

	/**
	 * Lists the networks the phone sees; the tapped one comes back as the result of requestCode.
	 */
	void openWifiList(final int requestCode) {
		wifiHelper.startScan();
		if (wifiListAdapter == null) {
			wifiListAdapter = new WifiListAdapter(this);
			listView.setAdapter(wifiListAdapter);
		}
		wifiListAdapter.setData(wifiHelper.getWifiApList());
		wifiListAdapter.notifyDataSetChanged();
		if (wifiListAdapter.getCount() == 0) {
			showToast(R.string.err_scan_wifi);
		}
		listView.setVisibility(View.VISIBLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, Object> chosen = new HashMap<String, Object>(wifiListAdapter.getData().get(position));
				listView.setVisibility(View.GONE);
				onActivityResult(requestCode, RESULT_OK, new Intent().putExtra("result", chosen));
			}
		});
	}

	/**
	 * The camera must be known (scanned) and a home network chosen.
	 */
	boolean checkInput() {
		if (cameraInfo == null || TextUtils.isEmpty(cameraInfo.getCamerain())) {
			showToast(R.string.err_bar);
			return false;
		}
		if (selectedWifi == null || selectedWifi.get("ssid") == null) {
			showToast(R.string.wifiSetEmptyWifi);
			return false;
		}
		return true;
	}

	/**
	 * Asks the camera's server whether the camera is online (run in the background by the
	 * generated class).
	 */
	void fetchDeviceInfo() {
		if (cameraInfo == null || TextUtils.isEmpty(cameraInfo.getCamerain())) {
			return;
		}
		CameraStateHelper.getStatus(cameraInfo);
		showResultDialog(new CamResult(cameraInfo.getRealCamerain(), !cameraInfo.isRealOffLine()));
	}

	void showResultDialog(CamResult camResult) {
		if (isFinishing()) {
			return;
		}
		SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
				.setTitle(camResult.camerain)
				.setMessage(camResult.online ? R.string.online : R.string.offline)
				.setPositiveButtonText(R.string.done_action).show();
	}

	@Override
	public boolean onPositiveButtonClicked(int requestCode, View layout) {
		if (requestCode == REQUEST_PASSWORD && selectedWifi != null) {
			EditText password = (EditText) layout.findViewById(R.id.editWifiPwd);
			textWifiNameInput.setText(String.valueOf(selectedWifi.get("ssid")));
			editWifiPwd.setText(password != null ? password.getText().toString() : "");
		}
		return false;
	}

	@Override
	public boolean onNegativeButtonClicked(int requestCode, View layout) {
		return false;
	}

	@Override
	public void onPostExecute(BaseTask task, Bundle data) {
		super.onPostExecute(task, data);
		if (task instanceof SetWifiTask && data.getSerializable("RESULT") == TaskResult.OK) {
			showToast(R.string.wifiSetOK);
		}
	}

	@Override
	protected void onDestroy() {
		if (mediaFetchWrap != null) {
			mediaFetchWrap.release();
			mediaFetchWrap = null;
		}
		super.onDestroy();
	}

	/**
	 * With the camera permission granted, opens the scanner; its text comes back under "ddns".
	 */
	static final class CameraPermissionCallback implements PermissionHelper.PermissionCallback {
		private final NewWifiConfigActivity activity;

		CameraPermissionCallback(NewWifiConfigActivity activity) {
			this.activity = activity;
		}

		@Override
		public void granted() {
			activity.startActivityForResult(new Intent(activity, CaptureActivity.class), REQUEST_SCAN);
		}

		@Override
		public void refused() {
		}
	}
}
