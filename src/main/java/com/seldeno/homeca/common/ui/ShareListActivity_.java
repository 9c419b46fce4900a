/*
 * Subclass of ShareListActivity that carries out its annotations. It wraps onCreate with a
 * view-change notifier and fires that notifier after every setContentView. It keeps a per-class
 * bean map, runs addShare and removeShare on BackgroundExecutor, and posts simpleResult to the UI
 * thread. The nested builder creates an intent for this class and starts it from an activity, a
 * context, a platform fragment or a support fragment.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

import unnamed.ActivityLauncher;

public final class ShareListActivity_ extends ShareListActivity
    implements BeanHolder, HasViews {

    /**
     * Collects the listeners registered while this activity is created, and is notified once the
     * content view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is installed only for the duration of super.onCreate, so registrations
        // made during creation land here. The previous notifier is put back afterwards so an outer
        // notifier is not lost.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notification must follow the layout change so listeners can find the views that were
        // just inflated.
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
     * Entry points for starting this screen. Each one picks the builder constructor that matches
     * the caller type.
     */
    public static ShareListActivity_.ShareListIntentBuilder intent(Context context) {
        return new ShareListActivity_.ShareListIntentBuilder(context);
    }

    public static ShareListActivity_.ShareListIntentBuilder intent(Fragment fragment) {
        return new ShareListActivity_.ShareListIntentBuilder(fragment);
    }

    public static ShareListActivity_.ShareListIntentBuilder intent(androidx.fragment.app.Fragment supportFragment) {
        return new ShareListActivity_.ShareListIntentBuilder(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T)(findViewById(id)));
    }

    /**
     * One bean per class: putBean with a class that is already present replaces the stored bean,
     * and getBean returns null for an unknown class.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    @SuppressWarnings("unchecked")
    public <T >T getBean(Class<T> beanClass) {
        return ((T)(beans_.get(beanClass)));
    }

    @Override
    public <T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    protected void simpleResult(final int code, final String message) {
        // Defers the superclass call to the UI thread with no delay, so simpleResult can be called
        // from any thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ShareListActivity_.super.simpleResult(code, message);
            }

        }, 0L);
    }

    @Override
    void addShare(final String shareAccount) {
        // Runs the superclass body off the calling thread. Any Throwable is passed to the default
        // uncaught exception handler so the failure is reported.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    ShareListActivity_.super.addShare(shareAccount);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void removeShare(final String shareAccount) {
        // Same pattern as addShare, wrapping the superclass removeShare.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    ShareListActivity_.super.removeShare(shareAccount);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Intent builder for this activity. It remembers which kind of fragment, if any, built it, so
     * the result comes back to that fragment.
     */
    public static final class ShareListIntentBuilder
        extends ActivityIntentBuilder<ShareListActivity_.ShareListIntentBuilder>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public ShareListIntentBuilder(Context context) {
            super(context, ShareListActivity_.class);
        }

        public ShareListIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), ShareListActivity_.class);
            fragment_ = fragment;
        }

        public ShareListIntentBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ShareListActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Choice order: support fragment, then platform fragment, then Activity. For example, a
         * builder made from a plain application Context reaches the last branch, which starts the
         * activity without a result, so requestCode is ignored.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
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
