/*
 * Lists access points so the user can pick one and type its password, then hands the choice back
 * to whichever screen started it. On create the list is requested through MediaFetchWrap; a
 * successful GetWifiListTask fills the adapter from the "INFO" result entry, while a failed or
 * cancelled one falls back to a local scan through WifiHelper, whose scan-results broadcast
 * refills the adapter from the helper's list. Tapping a row opens the password dialog, which
 * derives authentication and encryption codes from the capability text and finishes the activity
 * with RESULT_OK.
 */
package com.seldeno.homeca.common.wlan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldeno.homeca.common.bean.CameraInfo;
import unnamed.BaseTask;
import unnamed.GetWifiListTask;
import unnamed.WifiHelper;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.ui.BaseActivity;
import unnamed.HideKeyboardListener;
import com.ixtevan.sjkd.lsb.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WifiConfigActivity extends BaseActivity {

	private final static String TAG = WifiConfigActivity.class.getSimpleName();

	public final static String CAMREAINFO = "CAMREAINFO";
	public static final int MSG_CONFIG_IPCAMERA = 1;
	WifiHelper mWLanManager;
	private CameraInfo cameraInfo;
	private MediaFetchWrap mediaFetchWrap;

	/**
	 * Registered only between onResume and onPause, so scan results that arrive while paused are
	 * not delivered; each delivery ends the progress feedback and replaces the adapter's list.
	 */
	private final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			getFeedBack().success();
			mWifiApListAdapter.setData(mWLanManager.getWifiApList());
			mWifiApListAdapter.notifyDataSetChanged();
		}
	};

	private ListView mWifiApList = null;

	private WifiApListAdapter mWifiApListAdapter = null;

	private List<Map<String, Object>> mWifiApInfo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.commonlistlayout);

		getSupportActionBar().setTitle(getString(R.string.choosewifi));

		// The key "CAMERAION" must match the one the starting screen uses;
		// WifiConfigNavigateActivity puts the camera under the same key.
		cameraInfo = (CameraInfo) getIntent().getSerializableExtra("CAMERAION");

		mWifiApList = (ListView) findViewById(R.id.listView1);

		mWLanManager = new WifiHelper(this);

		mWifiApListAdapter = new WifiApListAdapter(this);

		mWifiApList.setAdapter(mWifiApListAdapter);

		setListViewListener();

		// Kept in a field so cleanup can release it and drop the reference.
		mediaFetchWrap = new MediaFetchWrap(this, cameraInfo, this, null);

		mediaFetchWrap.getWifiList();

	}

	@Override
	protected void onResume() {
		// Each register here is paired with the unregister in onPause; unregistering a receiver
		// that is not registered throws IllegalArgumentException.
		registerReceiver(wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		super.onResume();
	}

	@Override
	protected void onPause() {
		unregisterReceiver(wifiReceiver);
		super.onPause();
	}

	@Override
	protected void cleanup() {
		if (mediaFetchWrap != null) {
			mediaFetchWrap.release();
			mediaFetchWrap = null;
		}
		super.cleanup();
	}

	private void setListViewListener() {

		mWifiApList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				// Reads from the adapter's own list, so the position lines up with the row that
				// was drawn.
				Map<String, Object> apInfo = mWifiApListAdapter.getData().get(position);

				showWifiPasswordDialog(apInfo);

			}
		});

	}

	private void showWifiPasswordDialog(Map<String, Object> apInfo) {
		// DialogFragment.show() will take care of adding the fragment
		// in a transaction. We also want to remove any currently showing
		// dialog, so make our own transaction and take care of that here.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag(WifiPasswordDialogFragment.TAG);
		if (prev != null) {
			ft.remove(prev);
		}
		// With the transaction on the back stack, Back pops the dialog and brings back anything
		// removed above.
		ft.addToBackStack(null);

		// Create and show the dialog.
		DialogFragment newFragment = WifiPasswordDialogFragment.newInstance(apInfo);
		newFragment.show(ft, WifiPasswordDialogFragment.TAG);
	}

	/**
	 * Static, so it holds no hidden reference to the activity and the framework can recreate it
	 * with its no-arg constructor; the access point info comes through setApInfo or, after
	 * recreation, from saved state.
	 */
	public static class WifiPasswordDialogFragment extends DialogFragment {
		public static final String TAG = "WifiPasswordDialogFragment";
		private Map<String, Object> apInfo;
		private TextView mPassword;
		private TextView title;
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btcancel:
					dismiss();
					break;
				case R.id.btok: {
					String cap = apInfo.get("capabilities").toString();
					// "WPA2" must be tested before "WPA" because every WPA2 string also contains
					// "WPA"; for example "[WPA2-PSK-CCMP][ESS]" gives authentication 3 and
					// encryption 1, "[WEP]" gives authentication 1.
					if (cap.contains("WPA2")) {
						mAuthType = 3;
					} else if (cap.contains("WPA")) {
						mAuthType = 2;
					} else if (cap.contains("WEP")) {
						mAuthType = 1;
					} else {
						mAuthType = 0;
					}

					// When neither CCMP/AES nor TKIP appears, as with "[WEP]" or an open network,
					// mEncrytType keeps its current value, which starts at 1.
					if (cap.contains("CCMP") || cap.contains("AES")) {
						mEncrytType = 1;
					} else if (cap.contains("TKIP")) {
						mEncrytType = 0;
					}
					Intent intent = new Intent();
					intent.putExtra("ssid", apInfo.get("ssid").toString());
					intent.putExtra("password", mPassword.getText().toString());
					intent.putExtra("authentication", mAuthType);
					intent.putExtra("encryption", mEncrytType);
					// The result goes to the screen that started this activity for a result; the
					// dialog finishes the whole activity, not just itself.
					getActivity().setResult(Activity.RESULT_OK, intent);
					getActivity().finish();
					break;
				}
				default:
					break;
				}
			}
		};

		static public WifiPasswordDialogFragment newInstance(Map<String, Object> apInfo) {
			WifiPasswordDialogFragment newFragment = new WifiPasswordDialogFragment();
			newFragment.setApInfo(apInfo);
			return newFragment;
		}

		/**
		 * Initial codes, used for whatever the capability text does not override.
		 */
		private int mAuthType = 3;
		private int mEncrytType = 1;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setStyle(DialogFragment.STYLE_NO_FRAME, getTheme());
			// After recreation apInfo is null, so the map is rebuilt from the two strings saved in
			// onSaveInstanceState; "level" is not saved because the dialog reads only "ssid" and
			// "capabilities".
			if (apInfo == null && savedInstanceState != null && savedInstanceState.containsKey("ssid")) {
				Map<String, Object> saved = new HashMap<String, Object>();
				saved.put("ssid", savedInstanceState.getString("ssid"));
				saved.put("capabilities", savedInstanceState.getString("capabilities"));
				apInfo = saved;
			}
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			if (apInfo != null) {
				Object ssid = apInfo.get("ssid");
				Object cap = apInfo.get("capabilities");
				outState.putString("ssid", ssid != null ? ssid.toString() : null);
				outState.putString("capabilities", cap != null ? cap.toString() : null);
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// attachToRoot is false because the DialogFragment attaches the returned view itself.
			View v = inflater.inflate(R.layout.verifypassword, container, false);
			title = (TextView) v.findViewById(R.id.title);
			title.setText(getString(R.string.wifipassword));
			v.findViewById(R.id.btcancel).setOnClickListener(listener);
			v.findViewById(R.id.btok).setOnClickListener(listener);
			mPassword = (TextView) v.findViewById(R.id.password);
			mPassword.setOnEditorActionListener(new HideKeyboardListener());
			return v;
		}

		public void setApInfo(Map<String, Object> apInfo) {
			this.apInfo = apInfo;
		}

	}

	@Override
	public void onPreExecute(BaseTask task) {
		// Only the list task gets its own progress message; other tasks use the base behaviour.
		if (task instanceof GetWifiListTask) {
			getFeedBack().start(getString(R.string.queryWifiTaskPre));
		} else {
			super.onPreExecute(task);
		}
	}

	@Override
	public void onPostExecute(BaseTask task, Bundle result) {
		super.onPostExecute(task, result);
		// The bundle must hold a TaskResult under "RESULT"; a missing one makes the switch throw
		// NullPointerException.
		TaskResult taskResult = (TaskResult) result.getSerializable("RESULT");
		switch (taskResult) {
		case OK: {
			if (task instanceof GetWifiListTask) {
				// Expected to be a list of maps carrying the "ssid", "level" and "capabilities"
				// keys the adapter and dialog read.
				@SuppressWarnings("unchecked")
				List<Map<String, Object>> wifiList = (List<Map<String, Object>>) result.getSerializable("INFO");
				mWifiApListAdapter.setData(wifiList);
				mWifiApListAdapter.notifyDataSetChanged();
			}
			break;
		}
		default:
			// Any non-OK result of the list task falls back to a scan on the phone; progress is
			// shown only when startScan reports the scan began, and wifiReceiver later ends it.
			if (task instanceof GetWifiListTask && mWLanManager.startScan()) {
				getFeedBack().start(getString(R.string.queryLocalWifiTaskPre));
			}
			break;

		}
	}

	@Override
	public void onCancelled(BaseTask task, Bundle result) {
		super.onCancelled(task, result);
		// The isFinishing check keeps a closing activity from starting a scan and showing progress
		// it will never clear.
		if (task instanceof GetWifiListTask && !isFinishing() && mWLanManager.startScan()) {
			getFeedBack().start(getString(R.string.queryLocalWifiTaskPre));
		}
	}

}
