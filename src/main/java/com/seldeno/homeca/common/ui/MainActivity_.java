/*
 * A subclass of MainActivity that supplies the threading and view handling its AndroidAnnotations
 * annotations call for. initMainView and simpleResult are handed to the UI thread, and
 * uploadClientPush runs on the BackgroundExecutor; each then calls the MainActivity version.
 * onCreate installs this instance's OnViewChangedNotifier while the parent sets up, and each
 * setContentView notifies it once the layout is attached. Static intent methods return a builder
 * that starts MainActivity_ from a context, a platform fragment or a support fragment, and a
 * class-keyed map backs getBean and putBean.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.seldeno.homeca.common.bean.ClientPush;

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

public final class MainActivity_ extends MainActivity implements HasViews, BeanHolder {
    /**
     * Receives the view-changed listeners registered while it is the current notifier, and
     * notifies them after each setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around super.onCreate, and the previous one is restored
        // afterwards. This way, listeners registered during creation attach to this activity and
        // not to another instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so asking for the wrong view type surfaces as a
        // ClassCastException at the caller.
        return (T) findViewById(id);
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

    public static MainActivityIntentBuilder intent(Context context) {
        return new MainActivityIntentBuilder(context);
    }

    public static MainActivityIntentBuilder intent(android.app.Fragment fragment) {
        return new MainActivityIntentBuilder(fragment);
    }

    public static MainActivityIntentBuilder intent(androidx.fragment.app.Fragment supportFragment) {
        return new MainActivityIntentBuilder(supportFragment);
    }

    @Override
    public final <T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never put. Each class holds one bean, so a second
        // putBean for the same class replaces the first.
        return (T) beans_.get(clazz);
    }

    @Override
    public final <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    protected final void simpleResult(final int requestCode, final String result) {
        // Handed to the UI thread with an empty id and no delay, so the parent's simpleResult runs
        // on the main thread whichever thread called it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.simpleResult(requestCode, result);
            }
        }, 0L);
    }

    @Override
    final void initMainView() {
        // This lets uploadClientPush call initMainView from its background thread, while the
        // parent's dismissProgress and fragment transaction still run on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.initMainView();
            }
        }, 0L);
    }

    @Override
    final void uploadClientPush(final ClientPush cp) {
        // The parent body runs on the BackgroundExecutor. Any Throwable is passed to the default
        // uncaught-exception handler, so an upload that throws never reaches initMainView.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.uploadClientPush(cp);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static final class MainActivityIntentBuilder extends ActivityIntentBuilder<MainActivityIntentBuilder> {
        private Fragment fragment;

        private androidx.fragment.app.Fragment supportFragment;

        public MainActivityIntentBuilder(Context context) {
            super(context, MainActivity_.class);
        }

        public MainActivityIntentBuilder(Fragment fragment) {
            // The context comes from the fragment's activity, and the fragment is kept so
            // startForResult can start from it and deliver the result to it.
            super(fragment.getActivity(), MainActivity_.class);
            this.fragment = fragment;
        }

        public MainActivityIntentBuilder(androidx.fragment.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), MainActivity_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public final PostActivityStarter startForResult(int requestCode) {
            // Launchers are tried in order: support fragment, platform fragment, an Activity
            // context, and otherwise a plain start. The plain start takes no request code, so no
            // result comes back from it.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityLauncher.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }
}
