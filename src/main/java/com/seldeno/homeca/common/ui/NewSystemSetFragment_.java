/*
 * Extends SettingsFragment with its setup, view binding and thread dispatch. onCreate fills the
 * user, the help service and a key-value store, and builds a ClientPush from the stored channel,
 * user and app ids. It calls loadIfVisible before the parent's onCreate. The fragment's root view
 * is kept in rootView2: onCreateView falls back to inflating simple_listview, onViewCreated fires
 * onViewChanged to bind the list and form, and onDestroyView clears the references. Result methods
 * are reposted to the UI thread, while account and push operations run on the background executor.
 * The builder makes the fragment and attaches its arguments.
 */
package com.seldeno.homeca.common.ui;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.seldeno.homeca.common.bean.ClientPush;
import com.seldeno.homeca.common.util.GuideHelper;
import com.valratix.quickform.element.QLabelElement;
import com.valratix.quickform.ui.QViewItem;
import com.ixtevan.sjkd.lsb.HomecaApplication;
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

import unnamed.ActivityHelper;
import unnamed.SettingsFragment;

public final class NewSystemSetFragment_
    extends SettingsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root view from onCreateView; it is null before that and after onDestroyView, which
     * internalFindViewById relies on.
     */
    private View rootView2;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        user = HomecaApplication.instance.getCurrentUser();
        helpService = HomecaApplication.instance.getAgentFactory().getHelpService();
        keyValueStore = new ActivityHelper(getActivity());
        clientPush = new ClientPush();
        // Each push id is read from the key-value store by its key and copied into clientPush
        // before loadIfVisible and the parent's onCreate run.
        clientPush.setPushChannelId(keyValueStore.getValueByKey("channel_id"));
        clientPush.setPushUserId(keyValueStore.getValueByKey("user_id"));
        clientPush.setAppId(keyValueStore.getValueByKey("app_id"));
        loadIfVisible();
        super.onCreate(savedInstanceState);
        // Restores the outer notifier; this fragment's own notifier stays registered and is fired
        // later from onViewCreated.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = rootView2;
        if (view == null) {
            // With no root view, lookups give null rather than searching a detached tree.
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView2 = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView2 == null) {
            // Used only when the parent creates no view, so onViewChanged can still find the
            // listview id.
            rootView2 = inflater.inflate(R.layout.simple_listview, container, false);
        }
        return rootView2;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView2 = null;
        // Dropping the list reference along with the root lets a later onCreateView rebind both.
        listView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding waits until the view exists, since onViewChanged searches rootView2.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NewSystemSetFragment_.NewSystemSetFragmentBuilder builder() {
        return new NewSystemSetFragment_.NewSystemSetFragmentBuilder();
    }

    @Override
    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals",
        "SameParameterValue"
    })
    public final<T> T getBean(Class<T> beanType) {
        return ((T) beans_.get(beanType));
    }

    @Override
    public final<T> void putBean(Class<T> beanType, T bean) {
        beans_.put(beanType, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((ListView) hasViews.internalFindViewById(R.id.listview));
        // Binds the settingsRoot form to the list just found, using the hosting activity as
        // context.
        formHelper.init(getActivity(), listView, settingsRoot);
        if (helpService.hasHelp(getBaseActivity())) {
            int[] loc = new int[2];
            // Gets the fragment's position in the window; the guide below is offset by the negated
            // x. For example, a fragment at x 240 gives Point(-240, 0).
            getView().getLocationInWindow(loc);
            QViewItem view = ((QLabelElement) settingsRoot.elementWithKey("onlinehelp")).getViewItem();
            // The guide is shown only when the "onlinehelp" row currently has a view item.
            if (view != null) {
                com.seldeno.homeca.common.util.GuideHelper.showGuide(getActivity(), new View[]{view}, new int[]{R.drawable.helpphoneguide}, new GuideHelper.HelpPosition[]{GuideHelper.HelpPosition.BOTTOM}, new Point(-loc[0], 0));
            }
        }
    }

    @Override
    public final void showDisableResult(final int service) {
        // Both result methods hand the parent's call to the UI thread with zero delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewSystemSetFragment_.super.showDisableResult(service);
            }
        }
        , 0);
    }

    @Override
    public final void showPushState(final boolean isOn) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewSystemSetFragment_.super.showPushState(isOn);
            }
        }
        , 0);
    }

    @Override
    public final void disableAccount2() {
        // Each of the three account and push operations runs the parent's method on the background
        // executor and routes any Throwable to the default uncaught handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    NewSystemSetFragment_.super.disableAccount2();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public final void pushLogout() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    NewSystemSetFragment_.super.pushLogout();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public final void updatePushSetting() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    NewSystemSetFragment_.super.updatePushSetting();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class NewSystemSetFragmentBuilder
        extends FragmentBuilder<NewSystemSetFragment_.NewSystemSetFragmentBuilder, SettingsFragment>
    {


        @Override
        public SettingsFragment build() {
            // Always makes this class, even though the return type is SettingsFragment, and passes
            // on the arguments gathered in the builder.
            NewSystemSetFragment_ fragment_ = new NewSystemSetFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
