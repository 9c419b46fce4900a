/*
 * Subclass of MySiteActivity that binds its views when content is set, configures the WebView, and
 * loads a page whose address comes from a system property with a fallback. onCreate installs its
 * own view-change notifier while the superclass runs, then sets the layout; every setContentView
 * overload notifies listeners, which calls onViewChanged to look up the WebView, apply its
 * settings, attach webClient and load the page. It also keeps a per-instance bean map and offers
 * an IntentBuilder that starts the activity from a context or either kind of fragment.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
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

public final class MySiteActivity_
    extends MySiteActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this instance's notifier before super.onCreate lets the registration bind
        // this activity as the listener; the previous notifier is restored right after so other
        // screens are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call fires onViewChanged, so the WebView is configured and the page starts loading
        // here.
        setContentView(R.layout.simple_webview);
    }

    @Override
    public <T
        extends View > T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the content changes, so views are looked up again whichever
        // variant is used.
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

    public static MySiteActivity_.IntentBuilder intent(Context context) {
        return new MySiteActivity_.IntentBuilder(context);
    }

    public static MySiteActivity_.IntentBuilder intent(Fragment fragment) {
        return new MySiteActivity_.IntentBuilder(fragment);
    }

    public static MySiteActivity_.IntentBuilder intent(androidx.fragment.app.Fragment supportFragment) {
        return new MySiteActivity_.IntentBuilder(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class never stored with putBean.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        webView = ((WebView) hasViews.internalFindViewById(R.id.webView));
        // The three named JavaScript interfaces are removed before JavaScript is switched on and
        // the page loads.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // Mode 0 is Context.MODE_PRIVATE, so the cache folder belongs to this app only.
        webSettings.setAppCachePath(getApplicationContext().getDir("cache", 0).getPath());
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(false);
        webView.setWebViewClient(webClient);
        // The system property "homeca.mysite.url" overrides the page address; when it is unset the
        // built-in default is used.
        webView.loadUrl(System.getProperty("homeca.mysite.url", "https://wz.mysite.example/aawsd"));
    }

    @Override
    protected void simpleResult(final int requestCode, final String info) {
        // Runs the superclass handler on the UI thread with an empty id and no delay, whichever
        // thread called this.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MySiteActivity_.super.simpleResult(requestCode, info);
            }

        }
        , 0L);
    }

    public static final class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        private androidx.fragment.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, MySiteActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), MySiteActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MySiteActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment first, then the platform fragment, then an Activity
            // context; a plain context can only start the activity without getting a result back.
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
            // Returned for every branch, built from the builder's context.
            return new PostActivityStarter(context);
        }

    }

}
