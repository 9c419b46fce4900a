/*
 * Extends the warning screen with view wiring, a bean store and an intent builder for starting it.
 * onCreate routes view notifications to this activity, and each setContentView call then runs
 * onViewChanged, which attaches click handlers to the phone and email views. simpleResult is
 * reposted to the main thread so that any thread can call it. WarningActivityBuilder picks how to
 * launch the screen from the context or fragment it was built with.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ixtevan.sjkd.lsb.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import unnamed.ActivityLauncher;

public final class WarningActivity_ extends WarningActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds this activity as its listener, because onCreate makes it the current notifier while
     * registering; each setContentView then notifies it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans are keyed by class, and getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap();

    public static WarningActivityBuilder intent(Context context)
    {
        return new WarningActivityBuilder(context);
    }

    public static WarningActivityBuilder intent(Fragment fragment)
    {
        return new WarningActivityBuilder(fragment);
    }

    public static WarningActivityBuilder intent(androidx.fragment.app.Fragment fragment)
    {
        return new WarningActivityBuilder(fragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass)
    {
        return (T)beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean)
    {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // Installs this activity's notifier and keeps the previous one, so the registration below
        // lands here; the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        // Setting the layout notifies the notifier, which calls onViewChanged to wire the click
        // handlers.
        setContentView(R.layout.activity_warning);
    }

    @Override
    public <T extends View> T internalFindViewById(int i)
    {
        return (T)findViewById(i);
    }

    @Override
    public void onViewChanged(HasViews hasviews)
    {
        View view;
        View view1;
        view = hasviews.internalFindViewById(R.id.phone);
        view1 = hasviews.internalFindViewById(R.id.email);
        // Either view may be absent from the layout, and a missing one simply gets no handler.
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view2)
                {
                    // Builds a tel: URI from the warning_phone string and opens the dialer with
                    // the number filled in, without placing the call.
                    startActivity(new Intent("android.intent.action.DIAL", Uri.parse((new StringBuilder()).append("tel:").append(getString(R.string.warning_phone)).toString())));
                }

            }
);
        if(view1 != null)
            view1.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view2)
                {
                    // SENDTO with a mailto: URI built from warning_email offers only apps that
                    // handle mailto; the chooser title is a fixed literal.
                    startActivity(Intent.createChooser(new Intent("android.intent.action.SENDTO", Uri.parse((new StringBuilder()).append("mailto:").append(getString(R.string.warning_email)).toString())), "\u53D1\u9001\u90AE\u4EF6"));
                }

            }
);
        return;
    }

    @Override
    public void setContentView(int i)
    {
        super.setContentView(i);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    protected void simpleResult(final int code, final String msg)
    {
        // Posts the base call to the main thread with no delay, so background work may report
        // results through it.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                WarningActivity_.super.simpleResult(code, msg);
            }

        }
, 0L);
    }

    public static final class WarningActivityBuilder extends ActivityIntentBuilder<WarningActivityBuilder>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        @Override
        public PostActivityStarter startForResult(int i)
        {
            // Launch order is the support fragment, then the platform fragment, then an Activity
            // context through ActivityLauncher; any other context starts the screen without a
            // result and ignores the request code.
            if(supportFragment != null)
            {
                supportFragment.startActivityForResult(intent, i);
            } else
            if(fragment != null)
            {
                fragment.startActivityForResult(intent, i, lastOptions);
            } else
            if(context instanceof Activity)
            {
                ActivityLauncher.startActivityForResult((Activity)context, intent, i, lastOptions);
            } else
            {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public WarningActivityBuilder(Context context)
        {
            super(context, WarningActivity_.class);
        }

        public WarningActivityBuilder(Fragment fragment1)
        {
            // The fragment's host activity serves as the builder's context, and the fragment
            // itself is kept so that startForResult returns the result to it.
            super(fragment1.getActivity(), WarningActivity_.class);
            fragment = fragment1;
        }

        public WarningActivityBuilder(androidx.fragment.app.Fragment fragment1)
        {
            super(fragment1.getActivity(), WarningActivity_.class);
            supportFragment = fragment1;
        }
    }

}
