package com.seldeno.homeca.common.ui;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.GetTxbDevices;
import com.seldeno.homeca.common.bean.TxbAddDevice;
import com.seldeno.homeca.common.bean.User;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonHelper;
import unnamed.ServerApi;
import unnamed.TimeOutManager;
import unnamed.TxbUdpClient;

/**
 * Pairs one sub-device (door sensor, smoke detector, ...) with a TXB gateway. Step 0 takes the
 * type and name; step 1 asks the gateway over UDP to free the slot (cmd 2, "TxbHelperDelete"
 * timeout) and then to learn the device (cmd 1); when the gateway reports the device added the
 * server is told (addDevice).
 */
@EActivity(R.layout.activity_txbpd)
public class TxbPdActivity extends BaseActivity {

	/** Alarm-service call numbers of the TXB device list and of adding one device. */
	static final int CALL_GET_DEVICES = 19;
	static final int CALL_ADD_DEVICE = 20;

	String[] deviceTypes;
	TxbUdpClient bytesSender;
	TimeOutManager timeOutManager;
	CameraInfo camera;
	/** Selected device type (1-based, as the gateway counts) and the slot number to use. */
	byte devType = 1;
	byte devNum = 1;
	/** Wheel index chosen but not yet confirmed. */
	int pendingType = 0;
	int step = 0;
	/** Device ids in use per type, from the server list. */
	java.util.List<int[]> usedDevices = new java.util.ArrayList<int[]>();

	ImageView stepImage;
	TextView titleText;
	Button nextButton;
	EditText typeInput;
	EditText nameInput;
	TextView typeLabel;
	TextView nameLabel;

	@Background
	void queryDevices() {
		showDevices(fetchDevices(camera));
	}

	/** The TXB's sub-devices as the server answers them (JSON). */
	static String fetchDevices(CameraInfo camera) {
		User user = HomecaApplication.instance.getCurrentUser();
		GetTxbDevices query = new GetTxbDevices();
		query.setAgentId(user.getAgentid());
		query.setUserCelId(user.getUsername());
		query.setDenSn(camera.getPureCamerain());
		return new ServerApi().callAlarmWebService(CALL_GET_DEVICES, JsonHelper.toJSON(query, false));
	}

	@UiThread
	void showDevices(String result) {
		usedDevices.clear();
		try {
			JSONObject json = new JSONObject(result);
			if (json.optInt("Code") == 0) {
				JSONArray array = new JSONArray(json.optString("Content"));
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.optJSONObject(i);
					usedDevices.add(new int[] { item.optInt("DevType"), item.optInt("DevId") });
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		step = 0;
		updateViews();
	}

	/**
	 * The next button: from step 0 it checks the name, picks a free slot of the chosen type and
	 * starts pairing; in step 1 it sends the pairing request again.
	 */
	@UiThread
	void showStep() {
		if (step == 0) {
			if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
				showToast(R.string.qf_please_input_text);
				return;
			}
			devNum = (byte) freeDeviceNumber(devType);
			step = 1;
			updateViews();
		}
		// The gateway first deletes the slot; its answer (cmd 2) or the timeout sends cmd 1.
		timeOutManager.addTimeOut("TxbHelperDelete", 5);
		bytesSender.sendBytes(devType, devNum, (byte) 2);
	}

	int freeDeviceNumber(int type) {
		int num = 1;
		boolean used = true;
		while (used && num < 255) {
			used = false;
			for (int[] device : usedDevices) {
				if (device[0] == type && device[1] == num) {
					used = true;
					num++;
					break;
				}
			}
		}
		return num;
	}

	void updateViews() {
		boolean input = step == 0;
		typeInput.setEnabled(input);
		nameInput.setEnabled(input);
		titleText.setText(input ? getString(R.string.txb_pd) : getString(R.string.processing));
		nextButton.setText(input ? R.string.ok : R.string.cam_retry);
	}

	@Background
	void addDevice() {
		timeOutManager.cancel("TxbHelperDelete");
		User user = HomecaApplication.instance.getCurrentUser();
		TxbAddDevice device = new TxbAddDevice();
		device.setAgentId(user.getAgentid());
		device.setUserCelId(user.getUsername());
		device.setDenSn(camera.getPureCamerain());
		device.setDevType(devType);
		device.setDevId(devNum);
		device.setDevName(nameInput.getText().toString().trim());
		int code = -1;
		try {
			code = new JSONObject(new ServerApi().callAlarmWebService(CALL_ADD_DEVICE, JsonHelper.toJSON(device, false)))
					.optInt("Code", -1);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		onAddResult(code);
	}

	@UiThread
	void onAddResult(int code) {
		if (code == 0) {
			setResult(RESULT_OK);
		}
		simpleResult(code, "");
	}

	@Override
	protected void onDestroy() {
		// Frees the UDP port for the next TXB screen.
		bytesSender.release();
		super.onDestroy();
	}

	/** Remembers the wheel position until OK is pressed. */
	static class TxbPdActivityWheelListener implements OnWheelChangedListener {
		private final TxbPdActivity activity;

		TxbPdActivityWheelListener(TxbPdActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
			activity.pendingType = newValue;
		}
	}

	/** OK on the type wheel: takes the pending type. */
	static class TxbPdActivityOkListener implements View.OnClickListener {
		private final TxbPdActivity activity;

		TxbPdActivityOkListener(TxbPdActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			activity.devType = (byte) (activity.pendingType + 1);
			activity.typeInput.setText(activity.deviceTypes[activity.pendingType]);
		}
	}

	/** Cancel on the type wheel: the pending type goes back to the current one. */
	static class TxbPdActivityCancelListener implements DialogInterface.OnCancelListener {
		private final TxbPdActivity activity;

		TxbPdActivityCancelListener(TxbPdActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			activity.pendingType = activity.devType - 1;
		}
	}
}
