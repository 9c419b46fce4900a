/*
 * Collects a device id, a nickname, a channel count and an optional CRM product, then passes a
 * Device to the agent's IBindDevice to bind it. The id and count come either from typing and the
 * channel wheel or from the QR scanner through onActivityResult; the product comes from
 * AddDeviceActivity1. The bind runs as a BindDeviceTask on taskRunner with this activity as
 * listener, so progress and success are handled in onPreExecute and onPostExecute. Location
 * listening runs from onCreate to onDestroy.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeno.homeca.common.bean.Device;
import com.seldeno.homeca.common.bean.HLocation;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.newtask.BindDeviceTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.IBindDevice;
import com.ixtevan.sjkd.lsb.HomecaApplication_;
import com.ixtevan.sjkd.lsb.R;

import unnamed.BaseTask;
import unnamed.QrCodeParser;

/**
 * Binds a device to the user: the id typed or scanned, a nickname, a channel count (0-16) and,
 * in CRM mode, a product picked in AddDeviceActivity1. The phone's location, when one arrives,
 * goes with the request so the device shows on the map.
 */
public class AddDeviceActivity extends BaseActivity {

	/**
	 * Request codes that let onActivityResult tell a scan result from a CRM product choice.
	 */
	static final int REQUEST_SCAN = 0;
	static final int REQUEST_CRM = 1;

	ImageView scanButton;
	TextView uidLabel;
	Button addButton;
	EditText uidInput;
	ImageView wifiIcon;
	TextView uidHint;
	TextView channelText;
	ImageView channelIcon;
	TextView channelLabel;
	EditText passwordInput;
	Button scanAddButton;
	TextView passwordLabel;
	TextView crmNumberText;
	LinearLayout crmLayout;

	boolean isCrmMode = false;
	IBindDevice bindDevice;
	User user;
	HLocation location;
	/** The CRM product chosen in AddDeviceActivity1. */
	String crmProductId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adddevice);
		// Starts at 0 so the parseInt in addDevice has a number even if no channel is picked.
		channelText.setText("0");
		// Location listening starts here and stops in onDestroy. Until a fix has been stored in
		// location, addDevice sends no coordinates.
		HomecaApplication_.getInstance().initLocation(this);
	}

	void addDevice() {
		String uid = uidInput.getText().toString().trim();
		String nickName = passwordInput.getText().toString().trim();
		if (TextUtils.isEmpty(uid)) {
			showToast(R.string.adddeviceerror);
			return;
		}
		if (TextUtils.isEmpty(nickName)) {
			showToast(R.string.adddeviceerror1);
			return;
		}
		if (isCrmMode && TextUtils.isEmpty(crmProductId)) {
			showToast(R.string.choose_one_at_least);
			return;
		}
		// The count text comes either from the wheel or from the second part of a scanned code,
		// and text that is not an integer makes parseInt throw. With uid "A1" and 0 channels,
		// camerain stays "A1".
		int channels = Integer.parseInt(channelText.getText().toString());
		// A non-zero channel count goes after the id, as when replacing a device: "A1:4".
		String camerain = channels > 0 ? uid + ":" + channels : uid;
		// The User supplies the account, agent and Wi-Fi MAC, and the other slots are sent as
		// empty strings.
		Device device = new Device(user.getUsername(), user.getAgentid(), camerain, "", nickName, "", "",
				user.getWifiMac());
		device.setUserType(user.getUserType());
		device.setImei(user.getImei());
		if (isCrmMode) {
			device.setCrmproductid(crmProductId);
		}
		if (location != null) {
			device.setLatitude(location.getLatitude());
			device.setLongitude(location.getLongitude());
		}
		// Runs asynchronously, and success is handled in onPostExecute rather than here.
		bindDevice.bindDevice(this, taskRunner, this, device);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled scan or choice, or one that returns no Intent, changes nothing.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_SCAN) {
			// scanResult returns null for text it cannot read. Otherwise element 0 is the id and
			// element 1 is the channel count.
			String[] camera = QrCodeParser.scanResult(data.getStringExtra("ddns"));
			if (camera == null) {
				showToast(R.string.err_bar);
				return;
			}
			uidInput.setText(camera[0]);
			channelText.setText(camera[1]);
		} else if (requestCode == REQUEST_CRM) {
			// Kept for addDevice, which refuses to bind in CRM mode while this is empty.
			crmProductId = data.getStringExtra("crmproductid");
			crmNumberText.setText(data.getStringExtra("crmname"));
		}
	}

	@Override
	public void onPreExecute(BaseTask task) {
		if (task instanceof BindDeviceTask) {
			showProgress(getString(R.string.processing));
			return;
		}
		super.onPreExecute(task);
	}

	@Override
	public void onPostExecute(BaseTask task, Bundle data) {
		// Only a successful bind closes the screen with RESULT_OK. Other results and other tasks
		// are passed to BaseActivity.
		if (task instanceof BindDeviceTask && data.getSerializable("RESULT") == TaskResult.OK) {
			dismissProgress();
			showToast(R.string.bindsuccess);
			setResult(RESULT_OK);
			finish();
			return;
		}
		super.onPostExecute(task, data);
	}

	@Override
	protected void onDestroy() {
		HomecaApplication_.getInstance().stopLocation();
		super.onDestroy();
	}
}
