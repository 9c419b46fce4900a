/*
 * Lists nearby Wi-Fi networks so the user can pick one, and returns the pick under "connect".
 * After a password is entered, the helper first tries to join the network directly. If that fails,
 * the activity steps through the network's configurations one at a time and finishes once the
 * connected SSID matches the pick. configurations, configIndex and selectedResult hold the state
 * of this attempt and are reset when it succeeds.
 */
package com.seldeno.homeca.common.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.ixtevan.sjkd.lsb.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import unnamed.VodDialogFragment;
import unnamed.WifiHelper;

/**
 * wifi列表界面，用于选择wifi
 *
 */
@EActivity(R.layout.simple_listview)
public class ChangeWifiActivity extends BaseActivity implements
        VodDialogFragment.ButtonListener {

    /**
     * wifi列表
     */
    @ViewById(R.id.listview)
    ListView listView;

    /**
     * listview适配器
     */
    BaseAdapter adapter;

    /**
     * wifi管理器
     */
    WifiHelper wifiManagerHelper;
    /**
     * 待尝试的wifi配置列表
     */
    List<WifiConfiguration> configurations;

    /**
     * 广播接收者
     */
    BroadcastReceiver receiver = null;

    /**
     * 已经连接好的WIFI
     */
    WifiInfo connectionInfo = null;

    /**
     * 扫描到的wifi设备列表
     */
    List<ScanResult> scanResults = new ArrayList<ScanResult>();

    /**
     * 选择的WIFI设备
     */
    ScanResult selectedResult = null;

    /**
     * 当前尝试的配置序号
     */
    int configIndex = -1;

    /**
     * 尝试进行下一个wifi配置
     *
     * @param force 是否强制启用下一个配置
     */
    final void tryNextConfiguration(boolean force) {
        // A null configurations list means no attempt is running, so the call does nothing.
        if (configurations != null) {
            String connectName = connectionInfo != null ? connectionInfo
                    .getSSID() : null;
            // Quotes are stripped from the connected SSID before it is compared with the scanned
            // SSID.
            if (selectedResult != null && connectName != null
                    && connectName.replaceAll("\"", "").equals(selectedResult.SSID)) {
                finishWithResult();
                configurations = null;
                selectedResult = null;
                configIndex = -1;
                return;
            }
            // Without force, the next configuration is enabled only when both a connection and a
            // selection exist. After a failed join configIndex is 0, so a forced call enables
            // configurations[0] and moves the index to 1; once the index reaches the list size,
            // calls enable nothing.
            if ((connectionInfo != null && selectedResult != null) || force) {
                if (configIndex >= 0 && configIndex < configurations.size()) {
                    wifiManagerHelper.getmWifiManager().enableNetwork(
                            configurations.get(configIndex).networkId, true);
                    configIndex++;
                }
            }
        }
    }

    /**
     * 结束本页并返回所选的wifi
     */
    final void finishWithResult() {
        // With no selection, the activity stays open.
        if (selectedResult != null) {
            Intent data = new Intent();
            data.putExtra("connect", selectedResult);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public boolean onPositiveButtonClicked(int requestCode, View v) {
        switch (requestCode) {
            case 2:
                EditText editPassword = (EditText) v.findViewById(R.id.editPassword);

                // The network picked in the list is joined with the typed password; 10 is passed
                // through to the helper.
                boolean connected = wifiManagerHelper
                        .connectToNewNetwork(ChangeWifiActivity.this, selectedResult,
                                editPassword.getText().toString(), 10);
                if (!connected) {
                    String security = WifiHelper.securityHelper
                            .getScanResultSecurity(selectedResult);
                    // On failure the attempt restarts at the first configuration, which is enabled
                    // at once.
                    configIndex = 0;
                    configurations = wifiManagerHelper.getWifiConfigurations(
                            selectedResult, security);
                    tryNextConfiguration(true);
                } else {
                    // On success an empty list marks the attempt as running, so
                    // tryNextConfiguration can still finish on an SSID match but has nothing to
                    // enable.
                    configurations = new ArrayList<WifiConfiguration>();
                }
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onNegativeButtonClicked(int requestCode, View v) {
        // Cancelling leaves the selection, and any configurations already removed, as they are.
        return false;
    }

}
