/*
 * Shows the sub-devices paired with a TXB gateway as a quick-form list and deletes one or all of
 * them. queryDevices fetches the list in the background through TxbPdActivity.fetchDevices, and
 * showDevices rebuilds the single section on the UI thread; each row's action stores its device in
 * selected and opens the delete confirmation. Confirming sends a UDP command to the gateway
 * through bytesSender. clearDevices and deleteDevice tell the server, and their UI-thread handlers
 * toast the outcome and query the list again. selected is shared by the row action,
 * onPositiveButtonClicked, deleteDevice and onDeleteResult, which clears it.
 */
package com.seldeno.homeca.common.ui;

import android.widget.ListView;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.GetTxbDevicesResult;
import com.seldeno.homeca.common.bean.TxbClearDevice;
import com.seldeno.homeca.common.bean.TxbDeleteDevice;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.module.QRootElementCreator;
import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QLabelElement;
import com.valratix.quickform.element.QRootElement;
import com.valratix.quickform.element.QSection;
import com.valratix.quickform.lib.IQAction;
import com.valratix.quickform.lib.QuickFormHelper;
import com.valratix.quickform.ui.QViewItem;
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
import unnamed.TxbUdpClient;

/**
 * Lists the sub-devices paired with a TXB gateway. Tapping one asks to delete it: the gateway
 * is told over UDP (cmd 2) and, when it answers, the server (deleteDevice). The clear menu does
 * the same for all devices (cmd 16, clearDevices).
 */
@EActivity(R.layout.simple_listview)
public class TxbListActivity extends BaseActivity {

	/** Alarm-service call numbers; the list (19) is asked through the pairing screen's query. */
	static final int CALL_DELETE_DEVICE = 21;
	/**
	 * Call numbers given to callAlarmWebService for clearing all sub-devices and deleting one.
	 */
	static final int CALL_CLEAR_DEVICES = 22;
	/**
	 * Request codes that tell the two confirmation dialogs apart in onPositiveButtonClicked.
	 */
	static final int REQUEST_CLEAR = 1;
	static final int REQUEST_DELETE = 2;

	String[] deviceTypes;
	TxbUdpClient bytesSender;
	CameraInfo camera;
	ListView listView;
	QuickFormHelper formHelper = new QuickFormHelper();
	/**
	 * Holds the list's sections; showDevices empties it and adds one new section on each refresh.
	 */
	QRootElement rootElement = QRootElementCreator.createRoot();
	/** The device the user chose to delete. */
	GetTxbDevicesResult selected;

	@Background
	void queryDevices() {
		// fetchDevices blocks on the server call, so it runs here off the main thread.
		showDevices(TxbPdActivity.fetchDevices(camera));
	}

	@UiThread
	void showDevices(String result) {
		// The reply can arrive after the user has left; the form is then left untouched.
		if (isFinishing()) {
			return;
		}
		// Old sections are removed first, so a refresh replaces the list instead of appending to
		// it.
		rootElement.removeAllSections();
		QSection section = new QSection();
		try {
			JSONObject json = new JSONObject(result);
			// optInt gives 0 when "Code" is missing, so such a reply counts as success; "Content"
			// holds the array as a string and is parsed a second time.
			if (json.optInt("Code") == 0) {
				JSONArray array = new JSONArray(json.optString("Content"));
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.optJSONObject(i);
					// Final so the row's action can capture exactly this device.
					final GetTxbDevicesResult device = new GetTxbDevicesResult(item.optString("TxbSn"),
							item.optInt("DevType"), item.optInt("DevId"), item.optString("DevName"));
					// DevType is 1-based: DevType 3 picks deviceTypes[2], while 0 or anything past
					// the array gives an empty type label.
					int type = device.getDevType() - 1;
					String typeName = type >= 0 && type < deviceTypes.length ? deviceTypes[type] : "";
					QLabelElement element = new QLabelElement(device.getDevName(), typeName);
					element.setAction(new IQAction() {
						@Override
						public void onAction(QElement element, QViewItem viewItem) {
							// Remembered for onPositiveButtonClicked and deleteDevice, since the
							// dialog only returns a request code.
							selected = device;
							SimpleDialogFragment.createBuilder(TxbListActivity.this, getSupportFragmentManager())
									.setMessage(R.string.delete_confirm).setTitle(R.string.tips)
									.setPositiveButtonText(R.string.app_ok).setNegativeButtonText(R.string.app_cancel)
									.setRequestCode(REQUEST_DELETE).show();
						}
					});
					section.addElement(element);
				}
			}
		} catch (JSONException e) {
			// On a parse failure, or a null reply, rows added before the error stay and the
			// section is still added below.
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		// Added even when Code is non-zero, leaving an empty list.
		rootElement.addSection(section);
		formHelper.refreshListView();
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		if (requestCode == REQUEST_CLEAR) {
			// Type and id are both sent as 0xFF with command 0x10 for the clear request.
			bytesSender.sendBytes((byte) -1, (byte) -1, (byte) 0x10);
		} else if (requestCode == REQUEST_DELETE && selected != null) {
			// The byte casts keep the low 8 bits, so a DevId of 200 goes out as the bit pattern
			// 0xC8 even though the Java byte reads as -56.
			bytesSender.sendBytes((byte) selected.getDevType(), (byte) selected.getDevId(), (byte) 2);
		} else {
			// Any other request code is handled by the base activity.
			super.onPositiveButtonClicked(requestCode);
		}
	}

	@Background
	void clearDevices() {
		User user = HomecaApplication.instance.getCurrentUser();
		TxbClearDevice clear = new TxbClearDevice();
		clear.setAgentId(user.getAgentid());
		clear.setUserCelId(user.getUsername());
		clear.setDenSn(camera.getPureCamerain());
		onClearResult(resultCode(new ServerApi().callAlarmWebService(CALL_CLEAR_DEVICES, JsonHelper.toJSON(clear, false))));
	}

	@Background
	void deleteDevice() {
		// Copied to a local because onDeleteResult on the UI thread sets the field to null.
		GetTxbDevicesResult device = selected;
		if (device == null) {
			return;
		}
		User user = HomecaApplication.instance.getCurrentUser();
		TxbDeleteDevice delete = new TxbDeleteDevice();
		delete.setAgentId(user.getAgentid());
		delete.setUserCelId(user.getUsername());
		delete.setDenSn(camera.getPureCamerain());
		delete.setDevType(device.getDevType());
		delete.setDevId(device.getDevId());
		onDeleteResult(resultCode(new ServerApi().callAlarmWebService(CALL_DELETE_DEVICE, JsonHelper.toJSON(delete, false))));
	}

	/**
	 * Returns the reply's Code, or -1 when the reply is null, does not parse, or has no Code.
	 */
	static int resultCode(String result) {
		try {
			return new JSONObject(result).optInt("Code", -1);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return -1;
	}

	@UiThread
	void onClearResult(int code) {
		showToast(code == 0 ? R.string.delsuccess : R.string.delfailed);
		// The list is fetched again whatever the result, so it always shows what the server now
		// holds.
		queryDevices();
	}

	@UiThread
	void onDeleteResult(int code) {
		// Cleared so a later REQUEST_DELETE confirmation does nothing until another row is chosen.
		selected = null;
		showToast(code == 0 ? R.string.delsuccess : R.string.delfailed);
		queryDevices();
	}

	@Override
	protected void onDestroy() {
		// Frees the UDP port for the next TXB screen.
		bytesSender.release();
		super.onDestroy();
	}
}
