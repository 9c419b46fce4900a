/*
 * Guides the user through three steps of handing Wi-Fi credentials to a camera: an illustration,
 * then a form with the current network name and a password, then a screen with a QR code. The step
 * counter decides which of the three views is visible, and refreshStepView must run after each
 * change to it. Each time the screen resumes, it looks up the saved configuration of the connected
 * network, asking for location permission first on Android 9 and later. Without Wi-Fi it shows a
 * dialog whose positive button opens the system Wi-Fi settings.
 */
package com.seldeno.homeca.common.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.IPositiveButtonDialogListener;
import com.seldeno.homeca.common.bean.NetworkProber;
import com.hikvision.wifi.configuration.BaseUtil;
import com.ixtevan.sjkd.lsb.R;

import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import unnamed.PermissionHelper;

@EActivity(R.layout.activity_haikangwifiset)
public class NewWifiSetActivity extends BaseActivity implements IPositiveButtonDialogListener {

    @ViewById(R.id.btnAction)
    Button actionButton;

    @ViewById(R.id.imgStep1)
    ImageView stepOneImage;

    @ViewById(R.id.text_wifi_name)
    TextView wifiNameText;

    @ViewById(R.id.edit_wifi_pwd)
    EditText wifiPwdEdit;

    @ViewById(R.id.layoutStep2)
    RelativeLayout stepTwoLayout;

    @ViewById(R.id.layoutStep3)
    LinearLayout stepThreeLayout;

    @ViewById(R.id.text_tip)
    TextView tipText;

    @ViewById(R.id.text_device_type)
    TextView deviceTypeText;

    @ViewById(R.id.img_code)
    ImageView codeImage;

    @ViewById(R.id.text_set_finish)
    TextView finishText;

    /**
     * Names shown in the device type picker; deviceTypeIndex points into this array.
     */
    String[] deviceTypes;


    /**
     * Mask IP address of the current network, filled in when the screen is created.
     */
    String maskIp;

    /**
     * Current step, 1 to 3; refreshStepView ignores any other value and leaves the views as they
     * are.
     */
    int step = 1;

    int deviceTypeIndex = 0;

    /**
     * Saved configuration whose SSID matches the connected network, or null when none matched; its
     * security type later decides the QR code's T field.
     */
    WifiConfiguration selectedNetwork = null;

    void refreshStepView() {
        switch (step) {
            case 1: {
                stepOneImage.setVisibility(View.VISIBLE);
                stepTwoLayout.setVisibility(View.GONE);
                stepThreeLayout.setVisibility(View.GONE);
                break;
            }
            case 2: {
                stepOneImage.setVisibility(View.GONE);
                stepTwoLayout.setVisibility(View.VISIBLE);
                stepThreeLayout.setVisibility(View.GONE);
                break;
            }
            case 3:{
                stepOneImage.setVisibility(View.GONE);
                stepTwoLayout.setVisibility(View.GONE);
                stepThreeLayout.setVisibility(View.VISIBLE);

                finishText.setText(R.string.scan_config);
                break;
            }
        }
    }

    void loadWifiList() {
        if (NetworkProber.isWifi(this)) {
            // Determine the SSID of the connected WIFI;
            WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Configured SSIDs are stored wrapped in double quotes, so the loop strips the quotes
            // before comparing.
            List<WifiConfiguration> configuredNetworks = wifi.getConfiguredNetworks();

            String currentSSID = BaseUtil.getWifiSSID(this);
            selectedNetwork = null;
            // The loop has no break, so when several saved entries match, the last one wins.
            for (int index=0; index<configuredNetworks.size(); index++) {
                WifiConfiguration network = configuredNetworks.get(index);
                String SSID = network.SSID.replace("\"","");
                if (SSID.equals(currentSSID)) {
                    selectedNetwork = network;
                }
            }

            // Without a matching saved entry the name label is left unchanged, and step 2 then
            // rejects an empty name.
            if (selectedNetwork != null) {
                wifiNameText.setText(BaseUtil.getWifiSSID(this));
            }
        }
        else {
            // Request code 1 ties this dialog to onPositiveButtonClicked, which opens Wi-Fi
            // settings; coming back from there resumes the screen and loads the list again.
            SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                    .setRequestCode(1)
                    .setTitle(R.string.tips)
                    .setMessage(R.string.need_net)
                    .setPositiveButtonText(R.string.done_action)
                    .show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // From Android 9 (API 28) on, loading waits for location permission; if the user refuses,
        // the screen closes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String[] permissions = new String[] {
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };
            checkSelfPermission(permissions, true, new PermissionHelper.PermissionCallback() {
                @Override
                public void granted() {
                    loadWifiList();
                }
                @Override
                public void refused() {
                    finish();
                }
            });
        }
        else {
            loadWifiList();
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        super.onPositiveButtonClicked(requestCode);
        if (requestCode == 1) {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
    }
}
