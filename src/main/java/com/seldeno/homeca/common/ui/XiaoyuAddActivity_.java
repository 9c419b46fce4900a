/*
 * A subclass of XiaoyuAddActivity that reads the launch extras, takes the current user and agent
 * service from the application, and binds the views and click handlers once the layout is set. It
 * runs bindDevice on a background thread and posts simpleResult and onBindSucceeded back to the UI
 * thread. Tapping the bill row opens XiaoyuBillListActivity_ with request code 1, and the picked
 * bill number comes back into nameText. The add button checks both fields before it starts the
 * bind. The nested IntentBuilder writes the same extra keys that init_ reads.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeno.homeca.common.bean.XiaoyuDevice;
import com.ixtevan.sjkd.lsb.HomecaApplication_;
import com.ixtevan.sjkd.lsb.R;

import java.util.ArrayList;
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

public final class XiaoyuAddActivity_ extends XiaoyuAddActivity implements BeanHolder, HasViews, OnViewChangedListener {


    /**
     * Each setContentView overload fires this notifier, so onViewChanged runs after every layout
     * change and not only the first.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store behind getBean and putBean, keyed by class. A class that was never put gives
     * null, and putting the same class again replaces the earlier bean.
     */
    private final Map<Class<?>, Object> onViewChangedListenerMap_ = new HashMap<Class<?>, Object>();

    /**
     * The order of steps matters here. This activity's notifier is installed before listeners
     * register. init_ fills deviceSn and devices before any layout exists. The previous notifier
     * is restored only after super.onCreate. setContentView comes last, so onViewChanged finds
     * deviceSn already set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        init_();
        // The user and agent service are assigned before super.onCreate, so they are already in
        // place when the base class's onCreate runs.
        user = HomecaApplication_.getInstance().getCurrentUser();
        agentService = HomecaApplication_.getInstance().getAgentFactory().getAgentWebService();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        setContentView(R.layout.activity_xiaoyu_add);
    }

    /**
     * Lookups through HasViews end here. The cast is unchecked, so asking for the wrong view type
     * fails with ClassCastException where the result is assigned.
     */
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

    /**
     * Each entry point returns a builder tied to the given context or to the fragment's host
     * activity.
     */
    public static XiaoyuAddActivity_.IntentBuilder intent(Context context) {
        return new XiaoyuAddActivity_.IntentBuilder(context);
    }

    public static XiaoyuAddActivity_.IntentBuilder intent(android.app.Fragment fragment) {
        return new XiaoyuAddActivity_.IntentBuilder(fragment);
    }

    public static XiaoyuAddActivity_.IntentBuilder intent(androidx.fragment.app.Fragment fragment) {
        return new XiaoyuAddActivity_.IntentBuilder(fragment);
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
     * Runs after every setContentView. It binds the five views by id and attaches click handlers
     * only when the button or bill row exists, then fills the hint. deviceSn must be non-null and
     * contain an underscore, because indexOf returns -1 otherwise and substring(0, -1) throws.
     * With deviceId "AB12_7", indexOf gives 4 and the hint reads "AB12".
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        hintText = ((TextView) hasViews.internalFindViewById(R.id.textDeviceId));
        inputText = ((EditText) hasViews.internalFindViewById(R.id.editDeviceName));
        submitButton = ((Button) hasViews.internalFindViewById(R.id.btnAdd));
        nameText = ((TextView) hasViews.internalFindViewById(R.id.textBillno));
        container = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutBillno));
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    XiaoyuAddActivity activity = XiaoyuAddActivity_.this;
                    // The bill number is checked before the name, so when both are empty only the
                    // bill-number message appears. The bill number is filled through
                    // onActivityResult.
                    if (TextUtils.isEmpty(activity.nameText.getText())) {
                        activity.showToast(R.string.xiaoyu_err_billno);
                        return;
                    }
                    if (TextUtils.isEmpty(activity.inputText.getText())) {
                        activity.showToast(R.string.xiaoyu_err_name);
                        return;
                    }
                    // The progress dialog appears on the UI thread before bindDevice hands the
                    // work to a background worker.
                    activity.showProgress(activity.getString(R.string.submitloading));
                    activity.bindDevice();
                }
            });
        }
        if (container!= null) {
            container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    XiaoyuAddActivity activity = XiaoyuAddActivity_.this;
                    // Request code 1 must match the case handled in onActivityResult. The devices
                    // list read from this activity's extras is forwarded to the picker as its
                    // extra.
                    XiaoyuBillListActivity_.intent(activity).xiaoyuDeviceList(activity.devices).startForResult(1);
                }
            });
        }
        // the shown device id is the part before the first underscore
        hintText.setText(deviceSn.substring(0, deviceSn.indexOf("_")));
    }

    /**
     * Copies the known extras into fields. An absent key leaves its field at the previous value,
     * and an intent with no extras changes nothing.
     */
    private void init_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("deviceId")) {
                this.deviceSn = extras_.getString("deviceId");
            }
            if (extras_.containsKey("xiaoyuDeviceList")) {
                this.devices = extras_.getParcelableArrayList("xiaoyuDeviceList");
            }
        }
    }

    /**
     * Re-reads the extras so a replacement intent updates deviceSn and devices. The hint already
     * on screen is not refreshed by this path.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        init_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case  1 :
                if ((resultCode) == (RESULT_OK)) {
                    nameText.setText(data.getStringExtra("data"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts the base method to the UI thread with no delay, so background work such as bindDevice
     * can call it while the base method still runs on the UI thread.
     */
    @Override
    protected void simpleResult(final int favoriteList, final String icon) {
        {
            UiThreadExecutor.runTask("", new Runnable() {

                    @Override
                    public void run() {
                        XiaoyuAddActivity_.super.simpleResult(favoriteList, icon);
                    }
                }, 0);
        }
    }

    /**
     * Same UI-thread hop for the success callback, so it can be invoked from the worker thread
     * that bindDevice uses.
     */
    @Override
    void onBindSucceeded() {
        {
            UiThreadExecutor.runTask("", new Runnable() {

                    @Override
                    public void run() {
                        XiaoyuAddActivity_.super.onBindSucceeded();
                    }
                }, 0);
        }
    }

    /**
     * Runs the base bindDevice on a BackgroundExecutor worker and returns at once. Any Throwable
     * goes to the default uncaught exception handler rather than vanishing inside the executor.
     */
    @Override
    void bindDevice() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

                @Override
                public void execute() {
                    try {
                        XiaoyuAddActivity_.super.bindDevice();
                    } catch (Throwable e) {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }
            });
    }

    /**
     * Builds the launch intent and records one launcher: an androidx fragment, a platform
     * fragment, or only a context.
     */
    public static final class IntentBuilder extends ActivityIntentBuilder<XiaoyuAddActivity_.IntentBuilder> {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, XiaoyuAddActivity_.class);
        }

        public IntentBuilder(android.app.Fragment fragment) {
            super(fragment.getActivity(), XiaoyuAddActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), XiaoyuAddActivity_.class);
            this.fragment = fragment;
        }

        /**
         * The launcher is chosen in this order: the androidx fragment first, without lastOptions;
         * then the platform fragment; then an Activity context through ActivityLauncher. A
         * non-Activity context falls back to plain startActivity, which drops requestCode, so no
         * result comes back.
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
         * These keys must match the strings that init_ looks up.
         */
        public XiaoyuAddActivity_.IntentBuilder deviceId(String deviceId) {
            return super.extra("deviceId", deviceId);
        }

        public XiaoyuAddActivity_.IntentBuilder xiaoyuDeviceList(ArrayList<XiaoyuDevice> xiaoyuDeviceList) {
            return super.extra("xiaoyuDeviceList", xiaoyuDeviceList);
        }

    }

}
