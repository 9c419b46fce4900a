/*
 * Extends SmokeLogActivity to supply what its annotations ask for. Before the parent onCreate
 * runs, the intent's smokeDevice, cameraInfo and productId extras are copied into the inherited
 * fields. loadLogs and unbindDevice run the parent body on a background executor. onLogsLoaded,
 * onUnbindResult and simpleResult post the parent body to the UI thread, so they may be called
 * from any thread. The setContentView overloads notify view listeners, and IntentBuilder starts
 * the screen with those extras.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.SmokeDevice;
import com.seldeno.homeca.common.bean.SmokeLog;
import com.seldeno.homeca.common.services.ServiceResult2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

import unnamed.ActivityLauncher;

public final class SmokeLogActivity_ extends SmokeLogActivity implements HasViews, BeanHolder {

    /**
     * Receives view-changed callbacks. It is installed as the current notifier only while the
     * parent onCreate runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are injected before super.onCreate because the parent reads smokeDevice and
        // productId when it loads the first page. The previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong expected view type fails only where the result is
        // used.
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

    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder intent(android.app.Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    public static IntentBuilder intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Keys must match the ones IntentBuilder writes. An absent key leaves its field unchanged, so
     * productId stays 0 and the objects stay null.
     */
    private void injectExtras() {
        Intent intent = getIntent();
        Bundle extras_ = intent.getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("smokeDevice")) {
                smokeDevice = ((SmokeDevice) extras_.getSerializable("smokeDevice"));
            }
            if (extras_.containsKey("cameraInfo")) {
                cameraInfo = ((CameraInfo) extras_.getSerializable("cameraInfo"));
            }
            if (extras_.containsKey("productId")) {
                productId = (extras_.getInt("productId"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

    @Override
    protected void simpleResult(final int resultCode, final String msg) {
        // Posted onto the UI thread with an empty id and no delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SmokeLogActivity_.super.simpleResult(resultCode, msg);
            }
        }, 0L);
    }

    @Override
    void onLogsLoaded(final ServiceResult2<List<SmokeLog>> result) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SmokeLogActivity_.super.onLogsLoaded(result);
            }
        }, 0L);
    }

    @Override
    void onUnbindResult(final ServiceResult2<String> result) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SmokeLogActivity_.super.onUnbindResult(result);
            }
        }, 0L);
    }

    @Override
    void loadLogs() {
        // Runs the parent network call off the UI thread. Any throwable is passed to the default
        // uncaught-exception handler with the current thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SmokeLogActivity_.super.loadLogs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void unbindDevice() {
        // Same pattern as loadLogs, for the unbind request.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SmokeLogActivity_.super.unbindDevice();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the launch intent; each setter stores an extra under the key that injectExtras reads.
     */
    public static final class IntentBuilder
            extends ActivityIntentBuilder<SmokeLogActivity_.IntentBuilder> {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, SmokeLogActivity_.class);
        }

        public IntentBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SmokeLogActivity_.class);
            supportFragment = fragment;
        }

        public IntentBuilder(android.app.Fragment fragment) {
            super(fragment.getActivity(), SmokeLogActivity_.class);
            this.fragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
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

        /**
         * Stored as a Serializable extra, matching the getSerializable read in injectExtras.
         */
        public IntentBuilder smokeDevice(SmokeDevice smokeDevice) {
            return super.extra("smokeDevice", smokeDevice);
        }

        public IntentBuilder cameraInfo(CameraInfo cameraInfo) {
            return super.extra("cameraInfo", cameraInfo);
        }

        public IntentBuilder productId(int productId) {
            return super.extra("productId", productId);
        }

    }

}
