/*
 * Handles a tap on a scanned network. Tapping the network that is already connected returns it at
 * once. Any other network becomes the selection, its existing configurations are removed, and a
 * password dialog opens with request code 2, which the activity's onPositiveButtonClicked handles.
 */
package com.seldeno.homeca.common.ui;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.view.View;
import android.widget.AdapterView;

import com.ixtevan.sjkd.lsb.R;

import unnamed.VodDialogFragment;
import unnamed.WifiHelper;

/**
 * wifi列表点击处理
 */
final class ChangeWifiActivity$3 implements AdapterView.OnItemClickListener {
    final ChangeWifiActivity activity;

    ChangeWifiActivity$3(ChangeWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ScanResult result = activity.scanResults.get(position);
        // BSSID is non-null here because the scan receiver only adds entries that have one.
        if (activity.connectionInfo != null && result.BSSID.equals(activity.connectionInfo.getBSSID())) {
            activity.selectedResult = result;
            activity.finishWithResult();
            return;
        }
        activity.selectedResult = result;
        String security = WifiHelper.securityHelper.getScanResultSecurity(activity.selectedResult);
        // 移除该wifi已有的配置
        for (WifiConfiguration configuration : activity.wifiManagerHelper.getWifiConfigurations(activity.selectedResult, security)) {
            // Removes each configuration that WifiHelper returns for this network and its security
            // type before a new password is tried.
            boolean removeNetwork = activity.wifiManagerHelper.getmWifiManager().removeNetwork(configuration.networkId);
            new StringBuilder("\u5220\u9664SSID:").append(configuration.SSID).append(",BSSID:")
                    .append(configuration.BSSID).append(removeNetwork ? "\u6210\u529f" : "\u5931\u8d25");
        }
        VodDialogFragment.createBuilder(activity, activity.getSupportFragmentManager()).setRequestCode(2)
                .setTitle(R.string.pleaseInputPassword).setLayoutRes(R.layout.fragment_password)
                .setPositiveButtonText(R.string.done_action).setNegativeButtonText(R.string.cancel_action).show();
    }
}
