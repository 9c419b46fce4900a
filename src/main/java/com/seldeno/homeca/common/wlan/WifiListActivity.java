/*
 * Shows the phone's scan results and returns the chosen network name. onCreate fills the list at
 * once, registers scanReceiver and then starts a scan. Every later scan-results broadcast reloads
 * the list through showAps until onDestroy unregisters the receiver.
 */
package com.seldeno.homeca.common.wlan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixtevan.sjkd.lsb.R;
import com.seldeno.homeca.common.ui.BaseActivity;

import unnamed.WifiHelper;

/**
 * Lists the access points the phone sees (a camera in AP mode shows its identifier as the network
 * name); the tapped one goes back to the caller under "Wifi".
 */
public class WifiListActivity extends BaseActivity {

	private WifiHelper wifiHelper;

	private WifiApListAdapter adapter;

	/**
	 * Replaces the list with each scan's results.
	 */
	private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			dismissProgress();
			// Runs for any scan-results broadcast, including scans this screen did not start, so
			// the list may refresh more than once.
			showAps();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commonlistlayout);
		getSupportActionBar().setTitle(getString(R.string.choosewifi));
		wifiHelper = new WifiHelper(this);
		adapter = new WifiApListAdapter(this);
		ListView listView = (ListView) findViewById(R.id.listView1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the ssid value goes back, as a String, and the screen closes at once.
				setResult(RESULT_OK, new Intent().putExtra("Wifi", adapter.getData().get(position).get("ssid").toString()));
				finish();
			}
		});
		adapter.setData(wifiHelper.getWifiApList());
		// Registered before startScan so that results arriving quickly are still caught.
		registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		// The progress dialog appears only when the scan was started; otherwise the list keeps
		// what setData gave it.
		if (wifiHelper.startScan()) {
			showProgress(getString(R.string.queryLocalWifiTaskPre));
		}
	}

	private void showAps() {
		adapter.setData(wifiHelper.getWifiApList());
		adapter.notifyDataSetChanged();
		if (adapter.getCount() == 0) {
			showToast(R.string.err_scan_wifi);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(scanReceiver);
		super.onDestroy();
	}
}
