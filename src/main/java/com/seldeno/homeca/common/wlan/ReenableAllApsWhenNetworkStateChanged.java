package com.seldeno.homeca.common.wlan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Connecting with enableNetwork(id, true) disables every other saved network. Once the network
 * state next reaches connected (or disconnected), all saved networks are enabled again and the
 * receiver removes itself. The state cached from before (the sticky broadcast) is not a change.
 */
public class ReenableAllApsWhenNetworkStateChanged extends BroadcastReceiver {

	private static ReenableAllApsWhenNetworkStateChanged pending;

	private final Context appContext;

	private ReenableAllApsWhenNetworkStateChanged(Context appContext) {
		this.appContext = appContext;
	}

	public static synchronized void schedule(Context context) {
		if (pending != null) {
			return;
		}
		Context appContext = context.getApplicationContext();
		pending = new ReenableAllApsWhenNetworkStateChanged(appContext);
		appContext.registerReceiver(pending, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
		if (info == null || isInitialStickyBroadcast()) {
			return;
		}
		NetworkInfo.DetailedState state = info.getDetailedState();
		if (state != NetworkInfo.DetailedState.CONNECTED
				&& state != NetworkInfo.DetailedState.DISCONNECTED
				&& state != NetworkInfo.DetailedState.FAILED) {
			return;
		}
		reenableAllAps(appContext);
		synchronized (ReenableAllApsWhenNetworkStateChanged.class) {
			if (pending == this) {
				pending = null;
			}
		}
		appContext.unregisterReceiver(this);
	}

	private static void reenableAllAps(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration config : configs) {
				wifiManager.enableNetwork(config.networkId, false);
			}
		}
	}
}
