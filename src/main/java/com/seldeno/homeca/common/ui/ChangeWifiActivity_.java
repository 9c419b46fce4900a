/*
 * Adds the Wi-Fi screen's wiring. onCreate registers a receiver for Wi-Fi state, network-id and
 * connection changes. It also turns Wi-Fi on if needed and builds the list adapter, all before
 * calling the parent. Setting the layout then fires onViewChanged, which binds the list and, the
 * first time, registers a scan-results receiver, shows progress and starts a scan. Both receivers
 * stay registered until onDestroy. The static intent methods return a builder that opens this
 * screen from a context or either kind of fragment.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ixtevan.sjkd.lsb.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import unnamed.ActivityLauncher;
import unnamed.WifiHelper;

public final class ChangeWifiActivity_
    extends ChangeWifiActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final IntentFilter intentFilter = new IntentFilter();
    /**
     * Runs for each broadcast matched by intentFilter. It refreshes connectionInfo and retries the
     * next configuration with false only when the connection reports an SSID. It redraws the list
     * in every case.
     */
    private final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {


        @Override
        public final void onReceive(Context context, Intent intent) {
            connectionInfo = wifiManagerHelper.getConnectionInfo();
            if (connectionInfo!=null) {
                if (connectionInfo.getSSID()!=null) {
                    StringBuilder sb = new StringBuilder("curWifi BSSID:").append(connectionInfo.getSSID());
                    tryNextConfiguration(false);
                }
            }
            adapter.notifyDataSetChanged();
        }

    };
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans = new HashMap<Class<?>, Object>();


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before super.onCreate and restored afterwards. Listeners
        // registered in between, including this activity, therefore hear the setContentView below.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction("android.net.wifi.NETWORK_IDS_CHANGED");
        wifiManagerHelper = new WifiHelper(getApplicationContext());
        connectionInfo = wifiManagerHelper.getConnectionInfo();
        // A scan needs Wi-Fi enabled, so it is switched on before onViewChanged starts one.
        if (!wifiManagerHelper.getmWifiManager().isWifiEnabled()) {
            wifiManagerHelper.getmWifiManager().setWifiEnabled(true);
        }
        // The adapter and wifiManagerHelper must exist before registration, because onReceive uses
        // both and can be called soon after registerReceiver returns.
        adapter = new ChangeWifiActivity$2(this);
        registerReceiver(wifiReceiver, intentFilter);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout goes through the override below, which notifies listeners and so runs
        // onViewChanged.
        setContentView(R.layout.simple_listview);
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        notifier.notifyViewChanged(this);
    }

    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder intent(android.app.Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    public static IntentBuilder intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder(supportFragment);
    }

    public <T> T getBean(Class<T> beanClass) {
        return (T) beans.get(beanClass);
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans.put(beanClass, bean);
    }

    /**
     * Runs after every setContentView. The null check on receiver keeps a later layout change from
     * registering a second scan receiver or starting another scan.
     */
    public void onViewChanged(HasViews hasViews) {
        listView = (ListView) hasViews.internalFindViewById(R.id.listview);
        listView.setOnItemClickListener(new ChangeWifiActivity$3(this));
        listView.setAdapter(adapter);
        if (receiver == null) {
            receiver = new ChangeWifiActivity$1(this);
            registerReceiver(receiver, new IntentFilter("android.net.wifi.SCAN_RESULTS"));
            showProgress(getString(R.string.queryLocalWifiTaskPre));
            wifiManagerHelper.startScan();
        }
    }




    @Override
    public final void onDestroy() {
        // wifiReceiver is always registered in onCreate, so it is unregistered without a check.
        // receiver exists only once onViewChanged has run.
        unregisterReceiver(wifiReceiver);
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }


    @Override
    protected final void simpleResult(final int resultCode, final String message) {
        // Posts the parent's handling to the main thread with zero delay, so callers on background
        // threads can report a result.
        UiThreadExecutor.runTask(
                "",
                new Runnable() {

                    @Override
                    public void run() {
                        ChangeWifiActivity_.super.simpleResult(resultCode, message);
                    }

                },
                0L);
    }

    public static final class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        private android.app.Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ChangeWifiActivity_.class);
        }

        public IntentBuilder(android.app.Fragment fragment) {
            super(fragment.getActivity(), ChangeWifiActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ChangeWifiActivity_.class);
            supportFragment = fragment;
        }

        /**
         * Chooses how to launch, in order: support fragment, platform fragment, activity context,
         * then a plain context start. The plain start drops the request code because it cannot
         * deliver a result.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!=null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment!=null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityLauncher.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}
