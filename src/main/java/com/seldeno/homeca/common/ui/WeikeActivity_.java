/*
 * Extends the web page screen with view binding, extra loading and an intent builder. onCreate
 * reads the camerain extra before the base onCreate, then sets the layout. The layout's
 * notification runs onViewChanged, which finds the WebView, configures it and loads a page with
 * the camera value as the uid parameter. setIntent rereads the extras, and simpleResult is
 * reposted to the main thread. WeikeActivityBuilder stores camerain as an extra and picks how to
 * launch the screen.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

public final class WeikeActivity_ extends WeikeActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap();

    public static WeikeActivityBuilder intent(Context context)
    {
        return new WeikeActivityBuilder(context);
    }

    public static WeikeActivityBuilder intent(Fragment fragment)
    {
        return new WeikeActivityBuilder(fragment);
    }

    public static WeikeActivityBuilder intent(androidx.fragment.app.Fragment fragment)
    {
        return new WeikeActivityBuilder(fragment);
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
        // lands here; the previous one is restored after super.onCreate.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate, so cameraIn is already set while the base screen
        // is created.
        loadExtras();
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        // Triggers onViewChanged, which sets up and loads the WebView; every later setContentView
        // call repeats that setup and reload.
        setContentView(R.layout.simple_webview);
    }

    @Override
    public <T extends View> T internalFindViewById(int i)
    {
        return (T)findViewById(i);
    }

    @Override
    public void onViewChanged(HasViews hasviews)
    {
        // The layout must contain a WebView with this id, as the lines below use it without a null
        // check.
        webView = (WebView)hasviews.internalFindViewById(R.id.webView);
        // Removes three named JavaScript interfaces before JavaScript is turned on below.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // The app cache goes into the app's own "cache" directory; mode 0 is Context.MODE_PRIVATE.
        webSettings.setAppCachePath(getApplicationContext().getDir("cache", 0).getPath());
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(false);
        webView.setWebViewClient(webViewClient);
        // The base URL comes from the homeca.weike.url system property, with a fixed fallback;
        // cameraIn is appended as uid exactly as given, so with no extra the query reads uid=null.
        webView.loadUrl(System.getProperty("homeca.weike.url", "https://video.example/Home/Index") + "?uid=" + cameraIn);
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

    private void loadExtras()
    {
        android.os.Bundle bundle = getIntent().getExtras();
        // Without extras, or without the camerain key, cameraIn keeps its current value.
        if(bundle != null)
        {
            if(bundle.containsKey("camerain"))
                cameraIn = bundle.getString("camerain");
        }
    }

    @Override
    public void setIntent(Intent intent)
    {
        // Rereading the extras keeps cameraIn in step with a replaced intent; the page already
        // loaded is not reloaded here.
        super.setIntent(intent);
        loadExtras();
    }

    @Override
    protected void simpleResult(final int code, final String msg)
    {
        // Posts the base call to the main thread with no delay, so background work may call it.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                WeikeActivity_.super.simpleResult(code, msg);
            }

        }
, 0L);
    }

    public static final class WeikeActivityBuilder extends ActivityIntentBuilder<WeikeActivityBuilder>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        /**
         * Stored under the same camerain key that loadExtras reads.
         */
        public WeikeActivityBuilder camerain(String camerain)
        {
            return super.extra("camerain", camerain);
        }

        @Override
        public PostActivityStarter startForResult(int i)
        {
            // Tries the support fragment, then the platform fragment, then an Activity context;
            // any other context starts the screen with no result and ignores the request code.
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

        public WeikeActivityBuilder(Context context1)
        {
            super(context1, WeikeActivity_.class);
        }

        public WeikeActivityBuilder(Fragment fragment1)
        {
            // Uses the fragment's activity as the context and keeps the fragment, so the result
            // goes back to it.
            super(fragment1.getActivity(), WeikeActivity_.class);
            fragment = fragment1;
        }

        public WeikeActivityBuilder(androidx.fragment.app.Fragment fragment1)
        {
            super(fragment1.getActivity(), WeikeActivity_.class);
            supportFragment = fragment1;
        }
    }

}
