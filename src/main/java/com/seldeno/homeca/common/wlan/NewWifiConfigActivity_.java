/*
 * Runs a Wi-Fi setup screen for a camera, extending NewWifiConfigActivity with view binding,
 * intent extras, a Wi-Fi broadcast receiver and thread dispatch. onCreate installs its own
 * view-change notifier and runs init_ before the parent's onCreate, so camera info, the Wi-Fi
 * helper and the receiver already exist when a setContentView call triggers onViewChanged.
 * onViewChanged binds the views, wires the buttons and starts a device-info fetch. fetchDeviceInfo
 * is moved onto a background executor, while simpleResult and showResultDialog are posted back to
 * the UI thread. Wi-Fi list, password and QR scan results return through onActivityResult, and
 * IntentBuilder launches the screen with a CameraInfo extra.
 */
package com.seldeno.homeca.common.wlan;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.ui.VideoActivity_;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import unnamed.ActivityLauncher;
import unnamed.CamResult;
import unnamed.DateFormatConfig;
import unnamed.QrCodeParser;
import unnamed.VodDialogFragment;
import unnamed.WifiHelper;

public final class NewWifiConfigActivity_
    extends NewWifiConfigActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Registers this activity as its listener in onCreate, and each setContentView override fires
     * it, so onViewChanged rebinds the views after the layout changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds the per-class beans behind getBean and putBean; asking for a class that was never put
     * returns null.
     */
    private final Map<Class<?> , Object> lazySingletons_ = new HashMap<Class<?> , Object>();
    /**
     * Gets three Wi-Fi actions in init_ and is registered together with wifiStateReceiver there;
     * the receiver is unregistered in onDestroy.
     */
    private final IntentFilter wifiStateFilter = new IntentFilter();
    // Refetches the device info whenever the Wi-Fi state changes to a connection with an SSID
    private final BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            // TextUtils.isEmpty is true for a null or empty SSID, so broadcasts that report no
            // network are ignored and only those with a network name trigger a fetch.
            if (!TextUtils.isEmpty(wifiHelper.getConnectionInfo().getSSID())) {
                fetchDeviceInfo();
            }
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier only for the span of super.onCreate and then restores
        // the previous one, so any setContentView call in that span reaches onViewChanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate because onViewChanged reads cameraInfo to fill textUid once
        // the views are bound.
        init_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_() {
        // Reads the intent extra first, so the default camera below is built only when no
        // CameraInfo was passed in.
        loadCameraInfo();
        wifiStateFilter.addAction("android.net.wifi.STATE_CHANGE");
        wifiStateFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        wifiStateFilter.addAction("android.net.wifi.NETWORK_IDS_CHANGED");
        // Must be created before the receiver is registered, since onReceive calls wifiHelper.
        wifiHelper = new WifiHelper(getApplicationContext());
        wifiInfo = wifiHelper.getConnectionInfo();
        // Without a passed camera, a default CameraInfo gets a serial from the wifiTest string, a
        // wide fixed activation window, a fixed server URL, an empty camerain and fixed admin
        // credentials.
        if (cameraInfo == null) {
            cameraInfo = new CameraInfo();
            cameraInfo.setCamerasn(getString(R.string.wifiTest));
            cameraInfo.setActivedate(DateFormatConfig.getDateFromFormatString("1999-01-01", "yyyy-MM-dd"));
            cameraInfo.setDeactivedate(DateFormatConfig.getDateFromFormatString("2199-01-01", "yyyy-MM-dd"));
            cameraInfo.setCameraserverurl("camserver.example");
            cameraInfo.setCamerain("");
            cameraInfo.setEquipadmin("admin");
            cameraInfo.setEquippass("admin");
        }
        registerReceiver(wifiStateReceiver, wifiStateFilter);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after super, so onViewChanged can find the views of the new layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder intent(Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    public static IntentBuilder intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanType) {
        return ((T) lazySingletons_.get(beanType));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> void putBean(Class<T> beanType, T bean) {
        lazySingletons_.put(beanType, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup may return null when the layout lacks that id, and listeners below are
        // attached only to the buttons that were found.
        listView = ((ListView) hasViews.internalFindViewById(R.id.listview));
        imageSmartSet1 = ((ImageView) hasViews.internalFindViewById(R.id.imageSmartSet1));
        textSmartSet1 = ((TextView) hasViews.internalFindViewById(R.id.textSmartSet1));
        btnConnect = ((Button) hasViews.internalFindViewById(R.id.btnConnect));
        imageSmartSet2 = ((ImageView) hasViews.internalFindViewById(R.id.imageSmartSet2));
        textSmartSet2 = ((TextView) hasViews.internalFindViewById(R.id.textSmartSet2));
        btnScan = ((Button) hasViews.internalFindViewById(R.id.btnScan));
        textUid = ((TextView) hasViews.internalFindViewById(R.id.textUid));
        imageSmartSet3 = ((ImageView) hasViews.internalFindViewById(R.id.imageSmartSet3));
        textSmartSet3 = ((TextView) hasViews.internalFindViewById(R.id.textSmartSet3));
        btnScanWifi = ((Button) hasViews.internalFindViewById(R.id.btnScanWifi));
        textWifiName = ((TextView) hasViews.internalFindViewById(R.id.textWifiName));
        textWifiNameInput = ((TextView) hasViews.internalFindViewById(R.id.textWifiNameInput));
        textWifiPassword = ((TextView) hasViews.internalFindViewById(R.id.textWifiPassword));
        editWifiPwd = ((EditText) hasViews.internalFindViewById(R.id.editWifiPwd));
        btnSet = ((Button) hasViews.internalFindViewById(R.id.btnSet));
        btnTest = ((Button) hasViews.internalFindViewById(R.id.btnTest));
        if (btnConnect != null) {
            btnConnect.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    openWifiList(1);
                }

            }
            );
        }
        if (btnScan != null) {
            btnScan.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Scanning needs the CAMERA permission, and CameraPermissionCallback receives
                    // the outcome of the request.
                    checkSelfPermission(new String[] {
                        "android.permission.CAMERA"
                    }
                   , true, new NewWifiConfigActivity.CameraPermissionCallback(NewWifiConfigActivity_.this));
                }

            }
            );
        }
        if (btnScanWifi!= null) {
            btnScanWifi.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    openWifiList(2);
                }

            }
            );
        }
        if (btnTest!= null) {
            btnTest.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The test runs only when checkInput passes; the chosen camera is handed to
                    // the application through setHM before VideoActivity_ starts.
                    if (checkInput()) {
                        Intent testWifiIntent = new Intent();
                        testWifiIntent.setClass(NewWifiConfigActivity_.this, VideoActivity_.class);
                        HomecaApplication.instance.setHM(cameraInfo);
                        startActivity(testWifiIntent);
                    }
                }

            }
            );
        }
        if (btnSet!= null) {
            btnSet.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    if (checkInput()) {
                        // Maps the scan's capabilities string to numeric codes: security is 3 for
                        // WPA2, 2 for WPA alone, 1 for WEP and 0 otherwise. WPA2 is tested first
                        // because any WPA2 string also contains WPA.
                        String cap = selectedWifi.get("capabilities").toString();
                        int security = 0;
                        int encryption = 0;
                        if (cap.contains("WPA2")) {
                            security = 3;
                        }
                         else {
                            if (cap.contains("WPA")) {
                                security = 2;
                            }
                             else {
                                if (cap.contains("WEP")) {
                                    security = 1;
                                }
                            }
                        }
                        // Encryption is 0 only when TKIP appears without CCMP or AES. For example,
                        // [WPA-PSK-TKIP] gives security 2 and encryption 0, [WPA2-PSK-CCMP] gives
                        // 3 and 1, and an open [ESS] gives 0 and 1.
                        if (cap.contains("CCMP")||cap.contains("AES")) {
                            encryption = 1;
                        }
                         else {
                            if (!cap.contains("TKIP")) {
                                encryption = 1;
                            }
                        }
                        // Creates a new MediaFetchWrap on every tap, built from this activity and
                        // cameraInfo, then sends it the selected SSID, the typed password and the
                        // two codes.
                        mediaFetchWrap = new MediaFetchWrap(NewWifiConfigActivity_.this, cameraInfo, NewWifiConfigActivity_.this, null);
                        mediaFetchWrap.setWifi((String) selectedWifi.get("ssid"), editWifiPwd.getText().toString(), security, encryption);
                    }
                }

            }
            );
        }
        {
            // Sets the action bar title again on every view change.
            ActionBar ab = getSupportActionBar();
            ab.setTitle(getString(R.string.setwifi));
        }
        if (textUid!= null) {
            // Shows getRealCamerain when the views are bound; a later QR scan overwrites this text
            // with the scanned serial.
            textUid.setText(cameraInfo.getRealCamerain());
        }
        // Starts the first device-info fetch as soon as the views are bound, before any Wi-Fi
        // broadcast arrives.
        fetchDeviceInfo();
    }

    private void loadCameraInfo() {
        Bundle extras_ = getIntent().getExtras();
        // Overwrites cameraInfo only when the key is present, so an intent without it keeps the
        // current value.
        if (extras_ != null) {
            if (extras_.containsKey("cameraInfo")) {
                cameraInfo = ((CameraInfo) extras_.getSerializable("cameraInfo"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Rereads the extra so that the CameraInfo of a replacement intent takes effect.
        loadCameraInfo();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in init_.
        unregisterReceiver(wifiStateReceiver);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // Copies the returned result map into a new HashMap and connects, through
                    // wifiHelper, to the network named by its ssid value.
                    Map<String,String> parmasMap = new HashMap<String,String>();
                    @SuppressWarnings("unchecked")
                    Map<String,String> results = ((Map<String,String> )data.getSerializableExtra("result"));
                    parmasMap.putAll(results);
                    String qrSSID = parmasMap.get("ssid");
                    wifiHelper.connectConfiguration(qrSSID);
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // Stores the chosen network, then asks for its password in a dialog that uses
                    // request code REQUEST_PASSWORD.
                    selectedWifi = (Map) data.getSerializableExtra("result");
                    VodDialogFragment.createBuilder(this, getSupportFragmentManager()).setTitle(R.string.wifi_cfg_title_wlan_pwd).setLayoutRes(R.layout.item_password).setPositiveButtonText(R.string.done_action).setNegativeButtonText(R.string.cancel_action).setRequestCode(REQUEST_PASSWORD).show();
                }
                break;
        }
        // REQUEST_SCAN is handled in a separate switch, and its early return exits the whole method.
        switch (requestCode) {
            case REQUEST_SCAN:
                if (resultCode == RESULT_OK) {
                    // Takes the scanned text from the ddns extra. QrCodeParser.scanResult returns
                    // null for text it cannot parse, which shows err_bar and leaves cameraInfo
                    // unchanged.
                    String scanContents3 = data.getStringExtra("ddns");
                    String[] infos = QrCodeParser.scanResult(scanContents3);
                    if (infos == null) {
                        showToast(R.string.err_bar);
                        return;
                    }
                    // Takes index 0 as the serial and index 2 as the server URL; index 1 is not
                    // used here.
                    String sn = infos[0];
                    String serverUrl = infos[2];
                    cameraInfo.setCamerain(sn);
                    cameraInfo.setCameraserverurl(serverUrl);
                    if (textUid != null) {
                        textUid.setText(sn);
                    }
                }
                break;
        }
    }

    @Override
    public void simpleResult(final int respCode, final String msg) {
        // Posts to the main thread with no delay, so the parent's UI work runs there whichever
        // thread reports the result.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewWifiConfigActivity_.super.simpleResult(respCode, msg);
            }

        }
        , 0);
    }

    @Override
    final void showResultDialog(final CamResult camResult) {
        // Posts to the main thread with no delay, so the dialog is shown from the UI thread even
        // when the call comes from a background task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewWifiConfigActivity_.super.showResultDialog(camResult);
            }

        }
        , 0);
    }

    @Override
    final void fetchDeviceInfo() {
        // Runs the parent fetch on a background thread. Tasks sharing the serial key
        // fetchDeviceInfo run one after another, so a burst of Wi-Fi broadcasts queues fetches
        // instead of overlapping them.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "fetchDeviceInfo") {


            @Override
            public void execute() {
                try {
                    NewWifiConfigActivity_.super.fetchDeviceInfo();
                } catch (Throwable e) {
                    // Passes any error to the default uncaught-exception handler instead of
                    // letting it disappear on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static final class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment supportFragment_;

        public IntentBuilder(Context context) {
            super(context, NewWifiConfigActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), NewWifiConfigActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), NewWifiConfigActivity_.class);
            supportFragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment first, then the platform fragment, then an Activity
            // context, so the result returns to whichever of them started the screen. A plain
            // Context cannot receive results, so it just starts the activity and requestCode is
            // dropped.
            if (supportFragment_!= null) {
                supportFragment_.startActivityForResult(intent, requestCode);
            }
             else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                }
                 else {
                    if (context instanceof Activity) {
                        ActivityLauncher.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    }
                     else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public NewWifiConfigActivity_.IntentBuilder cameraInfo(CameraInfo cameraInfo) {
            // Stores the extra under the same cameraInfo key that loadCameraInfo reads.
            return super.extra("cameraInfo", cameraInfo);
        }

    }

}
