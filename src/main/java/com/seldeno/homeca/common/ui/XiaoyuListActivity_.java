/*
 * Completes XiaoyuListActivity by building its adapter, binding views, registering the broadcast
 * receiver, handling the options menu and activity results, and moving its background and UI
 * methods onto the right threads. Setting the layout in onCreate fires onViewChanged, which binds
 * deviceList, shows a progress dialog and starts fetchAccount. fetchAccount, fetchDevices and
 * addDeviceFromScan run as background tasks, while fishFetchResult, openAddActivity and
 * simpleResult are posted to the UI thread, so calls between them from the base class switch
 * threads through these overrides. Results from the scanner (1), the add screen (2) and the
 * manager screen (3) restart the matching step.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.homeca.common.bean.XiaoyuDevice;
import com.ixtevan.sjkd.lsb.HomecaApplication_;
import com.ixtevan.sjkd.lsb.R;

import java.util.HashMap;
import java.util.List;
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
import unnamed.BroadcastManager;
import unnamed.XiaoyuApi;

public final class XiaoyuListActivity_
    extends XiaoyuListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Each setContentView overload notifies through this instance's notifier, which re-runs
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private final IntentFilter intentFilter_ = new IntentFilter();
    /**
     * Forwards each "com.seldeno.homca.xiaoyu" local broadcast to receiveXiaoyu while registered,
     * between onCreate and onDestroy.
     */
    private final BroadcastReceiver xiaoyuReceiver = new BroadcastReceiver() {


        @Override
        public final void onReceive(Context context, Intent intent) {
            XiaoyuListActivity_.this.receiveXiaoyu(intent);
        }

    }
    ;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The registration on the next line attaches this activity to the notifier swapped in
        // here; the earlier notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        intentFilter_.addAction("com.seldeno.homca.xiaoyu");
        // user, agentWebService and adapter are set before super.onCreate and before the layout is
        // set, so fetchAccount, started from onViewChanged, finds them in place.
        user = HomecaApplication_.getInstance().getCurrentUser();
        agentWebService = HomecaApplication_.getInstance().getAgentFactory().getAgentWebService();
        // Reads the shared devices list on every call, so it shows whatever fishFetchResult last
        // put there when that method sets it on the list again.
        adapter = new BaseAdapter() {


            @Override
            public final int getCount() {
                return XiaoyuListActivity_.this.devices.size();
            }

            @Override
            public final Object getItem(int position) {
                return XiaoyuListActivity_.this.devices.get(position);
            }

            @Override
            public final long getItemId(int position) {
                // The row id is the position itself, so it does not follow a device when the list
                // contents change.
                return position;
            }

            @Override
            public final View getView(final int position, View convertView, ViewGroup parent) {
                DeviceViewHolder holder;
                View view = convertView;
                // A row is inflated only when no recycled view is given; recycled rows carry their
                // DeviceViewHolder as the tag, which saves repeated findViewById calls.
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.item_xiaoyu_com, parent, false);
                    holder = new DeviceViewHolder();
                    holder.image = ((ImageView) view.findViewById(R.id.image));
                    holder.label = ((TextView) view.findViewById(R.id.label));
                    holder.subLabel = ((TextView) view.findViewById(R.id.label2));
                    view.setTag(holder);
                } else {
                    holder = ((DeviceViewHolder) view.getTag());
                }
                XiaoyuDevice xiaoyuItem = devices.get(position);
                holder.image.setImageResource(R.drawable.device);
                holder.label.setText(xiaoyuItem.getDisplayName());
                // The sub-label shows the device's Nemo number through the xiaoyu_devic_id format
                // string.
                holder.subLabel.setText(getString(R.string.xiaoyu_devic_id, xiaoyuItem.getNemoNumber()));
                return view;
            }

            // Caches the three views of one row and is stored as that row's tag.
            final class DeviceViewHolder {

                ImageView image;
                TextView label;
                TextView subLabel;
            }

        }
        ;
        // Registered before super.onCreate, so broadcasts during the rest of setup already reach
        // receiveXiaoyu.
        BroadcastManager.getInstance(this).registerReceiver(xiaoyuReceiver, intentFilter_);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires onViewChanged, so the list is bound and loading starts only after the layout
        // exists.
        setContentView(R.layout.simple_listview_full);
    }

    @Override
    public final<T extends View> T internalFindViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Builders for starting this screen from a context, a platform fragment or an androidx
     * fragment.
     */
    public static XiaoyuListIntentBuilder intent(Context context) {
        return new XiaoyuListIntentBuilder(context);
    }

    public static XiaoyuListIntentBuilder intent(android.app.Fragment fragment) {
        return new XiaoyuListIntentBuilder(fragment);
    }

    public static XiaoyuListIntentBuilder intent(androidx.fragment.app.Fragment supportFragment) {
        return new XiaoyuListIntentBuilder(supportFragment);
    }

    @Override
    public final<T >T getBean(Class<T> clazz) {
        return((T) beans_.get(clazz));
    }

    @Override
    public final<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        this.deviceList = hasViews.internalFindViewById(R.id.listview);
        // fishFetchResult closes this progress dialog when devices arrive; fetchAccount itself
        // then runs off the UI thread.
        showProgress(getString(R.string.fetching));
        fetchAccount();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        // Inflates the add menu and keeps the item, so the base onCreateOptionsMenu, called next,
        // can hide it and fishFetchResult can show it later.
        inflater.inflate(R.menu.menu_add, menu);
        addMenuItem = menu.findItem(R.id.add_action);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add_action:
                // Request code 1 opens CaptureActivity; its result is handled under case 1 in
                // onActivityResult.
                XiaoyuListActivity_.this.startActivityForResult(new Intent(this, CaptureActivity.class), 1);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onDestroy() {
        BroadcastManager.getInstance(this).unregisterReceiver(xiaoyuReceiver);
        super.onDestroy();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case  1:
                if (resultCode == RESULT_OK) {
                    // The scanned text arrives in the "ddns" extra; only text that
                    // XiaoyuApi.isValidBar accepts goes on to addDeviceFromScan, otherwise the
                    // scan hint toast is shown.
                    String content = data.getStringExtra("ddns");
                    if (XiaoyuApi.isValidBar(content)) {
                        addDeviceFromScan(content);
                    } else {
                        showToast(R.string.xiaoyu_scan);
                    }
                }
                break;
            case  2:
                // After the add screen (2) or the manager screen (3) returns OK, only the device
                // list is fetched again, not the account; a cancelled result changes nothing.
                if (resultCode == RESULT_OK) {
                    showProgress(getString(R.string.refreshing));
                    fetchDevices();
                }
                break;
            case  3:
                if (resultCode == RESULT_OK) {
                    showProgress(getString(R.string.refreshing));
                    fetchDevices();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected final void simpleResult(final int code, final String msg) {
        // Runs the base simpleResult on the UI thread with zero delay, so the background methods
        // can report through it.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                XiaoyuListActivity_.super.simpleResult(code, msg);
            }

        }
        , 0);
    }

    @Override
    public final void fishFetchResult(final List<XiaoyuDevice> result) {
        // Posting to the UI thread lets fetchDevices call fishFetchResult directly from its
        // background task.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                XiaoyuListActivity_.super.fishFetchResult(result);
            }

        }
        , 0);
    }

    @Override
    final void openAddActivity(final String deviceId) {
        // Same hand-off for openAddActivity, which addDeviceFromScan calls from its background
        // task.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                XiaoyuListActivity_.super.openAddActivity(deviceId);
            }

        }
        , 0);
    }

    @Override
    final void fetchAccount() {
        // Runs the base fetchAccount as a background task; its call to fetchDevices lands on the
        // override below and so starts a second background task rather than continuing on this
        // one.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    XiaoyuListActivity_.super.fetchAccount();
                } catch (Throwable e) {
                    // A throwable from the base method goes to the default uncaught-exception
                    // handler, so it is not lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    final void fetchDevices() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    XiaoyuListActivity_.super.fetchDevices();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    final void addDeviceFromScan(final String content) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    // onActivityResult calls this only after isValidBar has accepted content.
                    XiaoyuListActivity_.super.addDeviceFromScan(content);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static final class XiaoyuListIntentBuilder
        extends ActivityIntentBuilder<XiaoyuListIntentBuilder>
    {

        private android.app.Fragment fragmentSupport_;
        private androidx.fragment.app.Fragment fragmentSupport0_;

        public XiaoyuListIntentBuilder(Context context) {
            super(context, XiaoyuListActivity_.class);
        }

        public XiaoyuListIntentBuilder(android.app.Fragment fragment) {
            super(fragment.getActivity(), XiaoyuListActivity_.class);
            fragmentSupport_ = fragment;
        }

        public XiaoyuListIntentBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), XiaoyuListActivity_.class);
            fragmentSupport0_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Same start order as the dial builder: androidx fragment first (without options),
            // then platform fragment, then an Activity context; a plain context starts the
            // activity without a request code, so no result comes back.
            if (fragmentSupport0_!= null) {
                fragmentSupport0_.startActivityForResult(intent, requestCode);
            } else {
                if (fragmentSupport_!= null) {
                    fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityLauncher.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
