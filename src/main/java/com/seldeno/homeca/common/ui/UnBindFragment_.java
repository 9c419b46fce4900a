/*
 * Extends UnBindFragment with injection, view binding, bean storage and thread changes. onCreate
 * runs afterInject before the parent's onCreate; the view returned by onCreateView is kept in
 * contentView_, and onViewCreated fires the notifier, so onViewChanged binds listview and then
 * calls afterViews. unbind and getCode run the parent's bodies on a background executor, while
 * unbindResult and getCodeResult run theirs on the main thread, so a background step can report
 * through the result methods without touching views off the main thread.
 */
package com.seldeno.homeca.common.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixtevan.sjkd.lsb.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of UnBindFragment that runs afterInject in onCreate, binds listview from the dialog's
 * content view, then runs afterViews, and moves the marked methods between threads.
 */
public final class UnBindFragment_ extends UnBindFragment implements BeanHolder, HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    /**
     * Null before onCreateView and after onDestroyView; internalFindViewById returns null in those
     * windows.
     */
    private View contentView_;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // This notifier is current only during the parent's onCreate; the previous one is restored
        // right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate, so the parent's onCreate already sees what afterInject set
        // up.
        afterInject();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the parent returns no view, lookups return null and listview stays null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Both references are dropped so lookups stop reaching into the destroyed hierarchy and it
        // can be collected.
        contentView_ = null;
        listview = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent's onViewCreated, so afterViews sees a bound listview; a recreated
        // view binds again and reruns afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public final <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        listview = (ListView) hasViews.internalFindViewById(R.id.listview);
        afterViews();
    }

    @Override
    void unbindResult(final boolean ok) {
        // Queued to the main thread with no delay; the parent's body runs there, so callers on any
        // thread can report through this method.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UnBindFragment_.super.unbindResult(ok);
            }
        }, 0L);
    }

    @Override
    void getCodeResult(final boolean ok) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UnBindFragment_.super.getCodeResult(ok);
            }
        }, 0L);
    }

    @Override
    void unbind() {
        // Empty id and serial put no ordering between tasks, so unbind and getCode may run at the
        // same time on the executor's threads.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    UnBindFragment_.super.unbind();
                } catch (Throwable e) {
                    // Anything the parent's body throws is passed to the default
                    // uncaught-exception handler instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getCode(final String tel) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    UnBindFragment_.super.getCode(tel);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
