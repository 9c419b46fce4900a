/*
 * Concrete subclass of HourlyTrafficFragment that supplies the wiring the annotations need.
 * onCreate reads camerain from the arguments and registers this fragment as a view-change
 * listener. onViewCreated then binds webView from the stored root view. loadIfVisible is
 * redirected to a background executor and showChart to the UI thread. The nested builder writes
 * camerain into the arguments bundle, and onDestroyView clears rootView and webView so a late draw
 * does nothing.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixtevan.sjkd.lsb.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HourlyTrafficPage extends HourlyTrafficFragment implements BeanHolder, HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beanMap = new HashMap<>();
    private View rootView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is active only while onCreate runs, so the registration below
        // lands on it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Bundle arguments = getArguments();
        // Must use the same key the builder writes; otherwise camerain stays null and the service
        // call receives null.
        if (arguments != null && arguments.containsKey("camerain")) {
            camerain = arguments.getString("camerain");
        }
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Returns null outside the span between onCreateView and onDestroyView.
        return (rootView == null ? null : rootView.findViewById(id));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the web-view layout itself when the parent supplies no view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.simple_webview, container, false);
        }
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // A null webView makes showChart return early if a background load finishes after the view
        // is destroyed.
        webView = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged on this fragment, so webView is bound before onResume touches it.
        notifier.notifyViewChanged(this);
    }

    public static HourlyTrafficPageBuilder builder() {
        return new HourlyTrafficPageBuilder();
    }

    @SuppressWarnings("unchecked")
    public final <T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never put.
        return (T) beanMap.get(clazz);
    }

    public final <T> void putBean(Class<T> clazz, T bean) {
        beanMap.put(clazz, bean);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        webView = ((WebView) hasViews.internalFindViewById(R.id.webView));
    }

    @Override
    final void showChart() {
        // Posts the parent's showChart to the UI thread with zero delay, so the background load
        // can call it directly.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public final void run() {
                HourlyTrafficPage.super.showChart();
            }
        }, 0L);
    }

    @Override
    final void loadIfVisible() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public final void execute() {
                try {
                    HourlyTrafficPage.super.loadIfVisible();
                } catch (Throwable e) {
                    // Throwables from the load go to the default uncaught-exception handler
                    // together with the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static final class HourlyTrafficPageBuilder extends FragmentBuilder<HourlyTrafficPageBuilder, HourlyTrafficFragment> {
        @Override
        public final HourlyTrafficFragment build() {
            // Builds a new page each time and attaches the builder's args, which hold camerain
            // under the key onCreate reads.
            HourlyTrafficPage fragment_ = new HourlyTrafficPage();
            fragment_.setArguments(args);
            return fragment_;
        }

        public final HourlyTrafficPageBuilder camerain(String camerain) {
            args.putString("camerain", camerain);
            return this;
        }
    }
}
