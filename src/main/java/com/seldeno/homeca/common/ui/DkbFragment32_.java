package com.seldeno.homeca.common.ui;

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

/**
 * Subclass of DkbFragment32 that reads camerain from the arguments, binds webView, runs getData on a background thread and refresh on the UI thread.
 */
public final class DkbFragment32_ extends DkbFragment32 implements BeanHolder, HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beanMap = new HashMap<>();
    private View rootView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dkb_statistics_titles2 = getActivity().getResources().getStringArray(R.array.dkb_statistics_titles2);
        // camerain is copied before super.onCreate so the base class already has it. Without the
        // key the field stays null.
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("camerain")) {
            camerain = arguments.getString("camerain");
        }
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return (rootView == null ? null : (T) rootView.findViewById(id));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating simple_webview when the superclass supplies no view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.simple_webview, container, false);
        }
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        webView = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notifier.notifyViewChanged(this);
    }

    public static DkbFragment32_.FragmentBuilder_ builder() {
        return new DkbFragment32_.FragmentBuilder_();
    }

    @Override
    public final <T> T getBean(Class<T> clazz) {
        return (T) beanMap.get(clazz);
    }

    @Override
    public final <T> void putBean(Class<T> clazz, T bean) {
        beanMap.put(clazz, bean);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        webView = ((WebView) hasViews.internalFindViewById(R.id.webView));
    }

    @Override
    void refresh() {
        // Posts to the main thread, so the base body runs there even when called from getData.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public final void run() {
                DkbFragment32_.super.refresh();
            }
        }, 0L);
    }

    @Override
    void getData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public final void execute() {
                try {
                    DkbFragment32_.super.getData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static final class FragmentBuilder_ extends FragmentBuilder<DkbFragment32_.FragmentBuilder_, DkbFragment32> {
        @Override
        public final DkbFragment32 build() {
            DkbFragment32_ fragment_ = new DkbFragment32_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public final DkbFragment32_.FragmentBuilder_ camerain(String camerain) {
            // The key must match the one read in onCreate.
            args.putString("camerain", camerain);
            return this;
        }
    }
}
