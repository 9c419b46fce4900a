/*
 * A subclass of XiaoyuBillListActivity that supplies the list adapter, the user and agent service,
 * view binding and thread hops. onCreate builds an adapter over the shared bills list before the
 * layout is set. onViewChanged attaches the adapter and starts loadBills, and the background load
 * posts its list to showBills on the UI thread. A tap returns the chosen bill's product ID to the
 * caller in the "data" extra. The nested IntentBuilder launches this screen, normally for a
 * result.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seldeno.homeca.common.bean.XiaoyuDevice;
import com.seldeno.homeca.common.services.CrmData;
import com.ixtevan.sjkd.lsb.HomecaApplication_;
import com.ixtevan.sjkd.lsb.R;

import java.util.ArrayList;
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

public final class XiaoyuBillListActivity_ extends XiaoyuBillListActivity implements BeanHolder, HasViews, OnViewChangedListener {


    /**
     * Each setContentView overload fires this notifier, so onViewChanged, and with it loadBills,
     * runs once for each layout set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> onViewChangedListenerMap_ = new HashMap<Class<?>, Object>();

    /**
     * The adapter is created before super.onCreate and setContentView so that onViewChanged finds
     * it ready to attach. init_, the user and the service are also set first, and loadBills needs
     * the user's username.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        init_();
        user = HomecaApplication_.getInstance().getCurrentUser();
        agentWebService = HomecaApplication_.getInstance().getAgentFactory().getAgentWebService();
        // The adapter reads bills directly, so changes to that list appear once
        // notifyDataSetChanged is called, as showBills does.
        adapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return bills.size();
            }

            @Override
            public Object getItem(int position) {
                return bills.get(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled. A new row is inflated once and its label is cached in a
                // ViewHolder tag. A reused convertView only has its label text rewritten.
                ViewHolder holder;
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.item_xiaoyu_simple, parent, false);
                    holder = new ViewHolder();
                    holder.label = (TextView) convertView.findViewById(R.id.label);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Each row shows the bill's product ID, the same value returned to the caller on
                // tap.
                holder.label.setText(bills.get(position).getCrmProductID());
                return convertView;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            final class ViewHolder {
                TextView label;
            }
        };
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        setContentView(R.layout.simple_listview_full);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static XiaoyuBillListActivity_.IntentBuilder intent(Context context) {
        return new XiaoyuBillListActivity_.IntentBuilder(context);
    }

    public static XiaoyuBillListActivity_.IntentBuilder intent(android.app.Fragment fragment) {
        return new XiaoyuBillListActivity_.IntentBuilder(fragment);
    }

    public static XiaoyuBillListActivity_.IntentBuilder intent(androidx.fragment.app.Fragment fragment) {
        return new XiaoyuBillListActivity_.IntentBuilder(fragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) onViewChangedListenerMap_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        onViewChangedListenerMap_.put(beanClass, bean);
    }

    /**
     * Binds the list, wires item taps and starts a load. listView is used without a null check, so
     * the layout must contain R.id.listview.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((ListView) hasViews.internalFindViewById(R.id.listview));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // hand the chosen bill number back to the caller
                Intent data = new Intent();
                // position indexes bills directly, matching the adapter's getItem. The "data" key
                // is the one XiaoyuAddActivity_ reads in onActivityResult.
                data.putExtra("data", bills.get(position).getCrmProductID());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // Loading starts only after the adapter is attached, so showBills always has a list view
        // to update.
        loadBills();
    }

    /**
     * Only the device list extra is read here. Without extras, devices keeps its previous value.
     */
    private void init_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("xiaoyuDeviceList")) {
                this.devices = extras_.getParcelableArrayList("xiaoyuDeviceList");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        init_();
    }

    /**
     * Posted to the UI thread with no delay, so loadBills can report an error from its worker
     * thread.
     */
    @Override
    protected void simpleResult(final int favoriteList, final String icon) {
        {
            UiThreadExecutor.runTask("", new Runnable() {

                    @Override
                    public void run() {
                        XiaoyuBillListActivity_.super.simpleResult(favoriteList, icon);
                    }
                }, 0);
        }
    }

    /**
     * The UI-thread hop that lets loadBills hand its result over from the worker thread.
     */
    @Override
    void showBills(final List<CrmData> list_result) {
        {
            UiThreadExecutor.runTask("", new Runnable() {

                    @Override
                    public void run() {
                        XiaoyuBillListActivity_.super.showBills(list_result);
                    }
                }, 0);
        }
    }

    /**
     * Runs the base loadBills on a BackgroundExecutor worker and returns at once. Any Throwable
     * goes to the default uncaught exception handler.
     */
    @Override
    void loadBills() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

                @Override
                public void execute() {
                    try {
                        XiaoyuBillListActivity_.super.loadBills();
                    } catch (Throwable e) {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }
            });
    }

    public static final class IntentBuilder extends ActivityIntentBuilder<XiaoyuBillListActivity_.IntentBuilder> {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, XiaoyuBillListActivity_.class);
        }

        public IntentBuilder(android.app.Fragment fragment) {
            super(fragment.getActivity(), XiaoyuBillListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), XiaoyuBillListActivity_.class);
            this.fragment = fragment;
        }

        /**
         * Same launcher order as the other builders: the androidx fragment without lastOptions,
         * then the platform fragment, then an Activity context. A non-Activity context falls back
         * to startActivity, and requestCode is lost.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragment!= null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityLauncher.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Uses the same "xiaoyuDeviceList" key that init_ reads and that XiaoyuAddActivity_ passes
         * in.
         */
        public XiaoyuBillListActivity_.IntentBuilder xiaoyuDeviceList(ArrayList<XiaoyuDevice> xiaoyuDeviceList) {
            return super.extra("xiaoyuDeviceList", xiaoyuDeviceList);
        }

    }

}
