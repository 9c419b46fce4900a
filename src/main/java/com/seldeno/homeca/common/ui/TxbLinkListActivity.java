/*
 * Binds the camera held in camera to one of the TXB gateways listed in cameras. Tapping a row
 * shows a progress indicator and hands that gateway to bindCamera, which runs on a background
 * thread, posts an AddTxbBind request as call 23 and passes the reply's Code and Message to
 * showResult on the UI thread. A Code of 0 sets RESULT_OK for the screen that opened this one.
 */
package com.seldeno.homeca.common.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seldeno.homeca.common.bean.AddTxbBind;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.User;
import com.ixtevan.sjkd.lsb.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonHelper;
import unnamed.ServerApi;

/**
 * Links the camera passed in to one of the user's TXB gateways: tapping a gateway binds the
 * camera to it on the server (AddTxbBind).
 */
@EActivity(R.layout.simple_listview)
public class TxbLinkListActivity extends BaseActivity {

	/** Alarm-service call number of binding a camera to a TXB gateway. */
	static final int CALL_ADD_BIND = 23;

	CameraInfo camera;
	/**
	 * Serves as both the rows shown and the click targets, so a clicked position indexes straight
	 * into it.
	 */
	List<CameraInfo> cameras = new ArrayList<CameraInfo>();
	User user;
	TxbCameraAdapter adapter;
	ListView listView;

	@ItemClick
	void listviewItemClicked(int position) {
		showProgress(getString(R.string.processing));
		// The position must match the adapter's order, which reads the same list.
		bindCamera(cameras.get(position));
	}

	@Background
	void bindCamera(CameraInfo txb) {
		AddTxbBind bind = new AddTxbBind();
		bind.setAgentId(user.getAgentid());
		bind.setUserCelId(user.getUsername());
		bind.setCameraIn(camera.getCamerain());
		bind.setDevSn(txb.getPureCamerain());
		bind.setEnabled(true);
		// Unless the reply parses, code stays -1 and the message stays empty; a reply of
		// {"Code":0,"Message":""} gives code 0.
		int code = -1;
		String msg = "";
		try {
			JSONObject json = new JSONObject(new ServerApi().callAlarmWebService(CALL_ADD_BIND, JsonHelper.toJSON(bind, false)));
			code = json.optInt("Code", -1);
			msg = json.optString("Message");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		showResult(code, msg);
	}

	@UiThread
	void showResult(int code, String msg) {
		// Only code 0 marks the result OK; simpleResult is still called for every code so the user
		// sees the outcome either way.
		if (code == 0) {
			setResult(RESULT_OK);
		}
		simpleResult(code, msg);
	}

	/** One row per TXB gateway: its nickname and serial number. */
	class TxbCameraAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cameras.size();
		}

		@Override
		public Object getItem(int position) {
			return cameras.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// text1 carries the gateway's nickname and text2 its serial number, as sent to the
				// server in setDevSn.
				convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
			}
			CameraInfo txb = cameras.get(position);
			((TextView) convertView.findViewById(android.R.id.text1)).setText(txb.getCamerasn());
			((TextView) convertView.findViewById(android.R.id.text2)).setText(txb.getPureCamerain());
			return convertView;
		}
	}
}
