/*
 * Adds the AndroidAnnotations wiring to PrivacyActivity. It reads the "url" and "title" extras,
 * sets the simple_webview layout, and on each view change binds the WebView, configures it and
 * starts loading. The extras are read before the parent's onCreate and again on setIntent. Because
 * onViewChanged runs from setContentView, url and title are in place when the page loads.
 * PrivacyActivityIntentBuilder writes the same two keys and chooses how to launch based on the
 * fragment or context it was built with.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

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
import unnamed.AppUrls;

public final class PrivacyActivity_ extends PrivacyActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Made current during onCreate so this activity registers as its listener; every
     * setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_;

    public PrivacyActivity_()
    {
        beans_ = new HashMap<>();
    }

    public static PrivacyActivityIntentBuilder intent(Context context)
    {
        return new PrivacyActivityIntentBuilder(context);
    }

    public static PrivacyActivityIntentBuilder intent(Fragment fragment)
    {
        return new PrivacyActivityIntentBuilder(fragment);
    }

    public static PrivacyActivityIntentBuilder intent(androidx.fragment.app.Fragment fragment)
    {
        return new PrivacyActivityIntentBuilder(fragment);
    }

    public final void onCreate(Bundle bundle)
    {
        // The order is: swap in this notifier, register, read the extras, run the parent, then
        // restore the previous notifier. The swap must come before registration.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadIntentExtras();
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        // Setting the layout here fires onViewChanged after the parent's onCreate has returned.
        setContentView(R.layout.simple_webview);
    }

    protected final void simpleResult(final int requestCode, final String message)
    {
        // Posts the parent's simpleResult to the main thread through UiThreadExecutor with zero
        // delay.
        UiThreadExecutor.runTask("", new Runnable() {

            public final void run()
            {
                PrivacyActivity_.super.simpleResult(requestCode, message);
            }

        }, 0L);
    }

    public final void setContentView(int i)
    {
        super.setContentView(i);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public final void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public final void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public final void setIntent(Intent intent)
    {
        // Re-reading the extras keeps url and title matching a replaced intent.
        super.setIntent(intent);
        loadIntentExtras();
    }

    public final <T extends View> T internalFindViewById(int i)
    {
        return findViewById(i);
    }

    public final <T> T getBean(Class<T> class1)
    {
        return (T) beans_.get(class1);
    }

    public final void onViewChanged(HasViews hasviews)
    {
        webView = (WebView)hasviews.internalFindViewById(R.id.webView);
        // Removes three named JavaScript bridge objects from the WebView before any page is
        // loaded.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // An empty or missing title leaves the action bar title as it was.
        if (!TextUtils.isEmpty(title))
            getSupportActionBar().setTitle(title);
        WebSettings settings = webView.getSettings();
        // JavaScript and file access are turned off before the client is set and the first load
        // starts.
        settings.setJavaScriptEnabled(false);
        settings.setAllowFileAccess(false);
        webView.setWebViewClient(webViewClient);
        String s;
        // A null or empty url falls back to AppUrls.appUrl; for example, a launch with only title
        // set loads that default address.
        if (TextUtils.isEmpty(url))
            s = AppUrls.appUrl;
        else
            s = url;
        webView.loadUrl(s);
    }

    public final <T> void putBean(Class<T> class1, T obj)
    {
        beans_.put(class1, obj);
    }

    private void loadIntentExtras()
    {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            // Each field is overwritten only when its key is present, so an absent key keeps the
            // earlier value.
            if (bundle.containsKey("url"))
                url = bundle.getString("url");
            if (bundle.containsKey("title"))
                title = bundle.getString("title");
        }
    }


    public static final class PrivacyActivityIntentBuilder extends ActivityIntentBuilder<PrivacyActivityIntentBuilder>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        /**
         * Stores the action bar title under "title", which loadIntentExtras reads back.
         */
        public final PrivacyActivityIntentBuilder title(String s)
        {
            return super.extra("title", s);
        }

        /**
         * Tries the support fragment, then the platform fragment, then an Activity context. A
         * non-Activity context falls back to startActivity, which ignores the request code. The
         * support-fragment path sends no options bundle.
         */
        public final PostActivityStarter startForResult(int i)
        {
            if (supportFragment != null)
            {
                supportFragment.startActivityForResult(intent, i);
            } else
            if (fragment != null)
            {
                fragment.startActivityForResult(intent, i, lastOptions);
            } else
            if (context instanceof Activity)
            {
                ActivityLauncher.startActivityForResult((Activity)context, intent, i, lastOptions);
            } else
            {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the page address under "url"; leaving it unset makes onViewChanged load the
         * default address.
         */
        public final PrivacyActivityIntentBuilder url(String s)
        {
            return super.extra("url", s);
        }


        public PrivacyActivityIntentBuilder(Context context)
        {
            super(context, PrivacyActivity_.class);
        }

        public PrivacyActivityIntentBuilder(android.app.Fragment fragment1)
        {
            super(fragment1.getActivity(), PrivacyActivity_.class);
            fragment = fragment1;
        }

        public PrivacyActivityIntentBuilder(androidx.fragment.app.Fragment supportfragment)
        {
            super(supportfragment.getActivity(), PrivacyActivity_.class);
            supportFragment = supportfragment;
        }
    }

}
