/*
 * One-shot receiver for a Wi-Fi scan. It dismisses the progress, unregisters itself and clears
 * activity.receiver. It then appends the usable results to a copy of the activity's list and
 * refreshes the adapter, or toasts an error when the scan returned nothing.
 */
package com.seldeno.homeca.common.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;

import com.ixtevan.sjkd.lsb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 接收wifi扫描结果并刷新列表
 */
final class ChangeWifiActivity$1 extends BroadcastReceiver {
    final ChangeWifiActivity activity;

    ChangeWifiActivity$1(ChangeWifiActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.dismissProgress();
        activity.unregisterReceiver(activity.receiver);
        activity.receiver = null;
        List<ScanResult> results = activity.wifiManagerHelper.getScanResults();
        if (results != null && !results.isEmpty()) {
            // The new list keeps the old entries. The adapter reads activity.scanResults on every
            // call, so it sees the replaced list once notified.
            activity.scanResults = new ArrayList<ScanResult>(activity.scanResults);
            for (ScanResult result : results) {
                // 跳过无名称、无地址以及点对点网络
                if (result.SSID != null && result.SSID.length() != 0 && result.BSSID != null
                        && result.BSSID.length() != 0 && !result.capabilities.contains("[IBSS]")) {
                    activity.scanResults.add(result);
                }
            }
            activity.adapter.notifyDataSetChanged();
            return;
        }
        activity.showToast(R.string.err_scan_wifi);
    }
}
