/*
 * Fills in XiaoyuDialActivity's fields, view lookups, broadcast registration and thread switching.
 * onCreate reads the "xiaoyuAcc" extra, sets user and adapter, and registers the receiver before
 * super.onCreate. Setting the layout then fires onViewChanged, which binds the input field, list
 * and dial pad, attaches the adapter and starts runBackgroundTask off the UI thread. simpleResult
 * is moved onto the UI thread so background code can call it. The nested builder makes the Intent
 * that starts this activity and carries the account extra.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.seldeno.homeca.common.bean.XiaoyuAcc;
import com.ixtevan.sjkd.lsb.HomecaApplication_;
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

import unnamed.HistoryAdapter;
import unnamed.ActivityLauncher;
import unnamed.BroadcastManager;

public final class XiaoyuDialActivity_
    extends XiaoyuDialActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; each setContentView overload calls it, so onViewChanged
     * runs every time a layout is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance store behind getBean and putBean, keyed by class; a class that was never put
     * returns null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private final IntentFilter intentFilter_ = new IntentFilter();
    /**
     * Forwards each "com.seldeno.homca.xiaoyu" broadcast to receiveXiaoyu. It is registered in
     * onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver xiaoyuReceiver = new BroadcastReceiver() {


        @Override
        public final void onReceive(Context context, Intent intent) {
            XiaoyuDialActivity_.this.receiveXiaoyu(intent);
        }

    }
    ;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so the registration on the next line attaches this
        // activity to it; the earlier notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras, user and adapter are filled before super.onCreate and before the layout is set,
        // so onViewChanged can hand the adapter to the list.
        readIntentExtras();
        intentFilter_.addAction("com.seldeno.homca.xiaoyu");
        user = HomecaApplication_.getInstance().getCurrentUser();
        adapter = new HistoryAdapter();
        BroadcastManager.getInstance(this).registerReceiver(xiaoyuReceiver, intentFilter_);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_xiaoyu_dial);
    }

    @Override
    public final<T extends View> T internalFindViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each new layout rebinds input, list and dialPan and starts runBackgroundTask again.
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
     * Entry points for starting this screen; for example intent(ctx).xiaoyuAcc(acc).start() stores
     * acc under "xiaoyuAcc", which readIntentExtras reads back into account.
     */
    public static XiaoyuDialIntentBuilder intent(Context context) {
        return new XiaoyuDialIntentBuilder(context);
    }

    public static XiaoyuDialIntentBuilder intent(android.app.Fragment fragment) {
        return new XiaoyuDialIntentBuilder(fragment);
    }

    public static XiaoyuDialIntentBuilder intent(androidx.fragment.app.Fragment supportFragment) {
        return new XiaoyuDialIntentBuilder(supportFragment);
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
        this.input = hasViews.internalFindViewById(R.id.editNum);
        this.list = hasViews.internalFindViewById(R.id.listview);
        this.dialPan = hasViews.internalFindViewById(R.id.dial);
        // The dial pad is linked to the input field and to this activity as its dealer, so these
        // calls must follow the view lookups above.
        dialPan.initEditText(input);
        dialPan.setDialPanDealer(this);
        list.setAdapter(this.adapter);
        // Goes through the override below, so the base runBackgroundTask runs on a background
        // thread once the list has its adapter.
        this.runBackgroundTask();
    }

    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Only an extra present under "xiaoyuAcc" replaces account; otherwise account keeps
            // its earlier value, including when setIntent re-reads a new Intent.
            if (extras_.containsKey("xiaoyuAcc")) {
                this.account = extras_.getParcelable("xiaoyuAcc");
            }
        }
    }

    @Override
    public final void setIntent(Intent intent) {
        super.setIntent(intent);
        readIntentExtras();
    }

    @Override
    public final void onDestroy() {
        BroadcastManager.getInstance(this).unregisterReceiver(xiaoyuReceiver);
        super.onDestroy();
    }

    @Override
    protected final void simpleResult(final int code, final String msg) {
        // Runs the base simpleResult on the UI thread with no delay, so it may be called from a
        // background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                XiaoyuDialActivity_.super.simpleResult(code, msg);
            }

        }
        , 0);
    }

    @Override
    final void runBackgroundTask() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    XiaoyuDialActivity_.super.runBackgroundTask();
                } catch (Throwable e) {
                    // A throwable from the base method goes to the default uncaught-exception
                    // handler instead of staying inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static final class XiaoyuDialIntentBuilder
        extends ActivityIntentBuilder<XiaoyuDialIntentBuilder>
    {

        private android.app.Fragment fragmentSupport_;
        private androidx.fragment.app.Fragment fragmentSupport0_;

        public XiaoyuDialIntentBuilder(Context context) {
            super(context, XiaoyuDialActivity_.class);
        }

        public XiaoyuDialIntentBuilder(android.app.Fragment fragment) {
            super(fragment.getActivity(), XiaoyuDialActivity_.class);
            fragmentSupport_ = fragment;
        }

        public XiaoyuDialIntentBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), XiaoyuDialActivity_.class);
            fragmentSupport0_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Start order: androidx fragment (without options), then platform fragment, then an
            // Activity context through ActivityLauncher; a plain context starts the activity
            // without a request code, so no result comes back.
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

        public XiaoyuDialIntentBuilder xiaoyuAcc(XiaoyuAcc xiaoyuAcc) {
            return super.extra("xiaoyuAcc", xiaoyuAcc);
        }

    }

}
