/*
 * Sets up the web page screen. onCreate makes a private notifier current, so the setContentView
 * call that follows reaches onViewChanged, which finds the WebView, configures it and loads the
 * page. The nested builder starts the screen from a context, a platform fragment or a support
 * fragment. simpleResult is moved to the UI thread, and beans are kept in a map keyed by class.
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

public final class BusinessYstActivity_ extends BusinessYstActivity implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    public BusinessYstActivity_() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate; the layout is set afterwards,
        // and the setContentView override sends the notification that loads the page.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.simple_webview);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Returns a builder for this subclass, the class that sets the layout and loads the page.
     */
    public static BusinessYstIntentBuilder intent(Context context) {
        return new BusinessYstIntentBuilder(context);
    }

    public static BusinessYstIntentBuilder intent(android.app.Fragment supportFragment) {
        return new BusinessYstIntentBuilder(supportFragment);
    }

    public static BusinessYstIntentBuilder intent(androidx.fragment.app.Fragment fragment) {
        return new BusinessYstIntentBuilder(fragment);
    }

    @SuppressWarnings("unchecked")
    public static class BusinessYstIntentBuilder
            extends ActivityIntentBuilder<BusinessYstIntentBuilder> {

        private android.app.Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public BusinessYstIntentBuilder(Context context) {
            super(context, BusinessYstActivity_.class);
        }

        public BusinessYstIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), BusinessYstActivity_.class);
            this.fragment = fragment;
        }

        public BusinessYstIntentBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), BusinessYstActivity_.class);
            this.supportFragment = fragment;
        }

        @Override()
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment, then the platform fragment, then an Activity context;
            // any other context gets startActivity, which returns no result, so requestCode is
            // unused there.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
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

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        webView = ((WebView) hasViews.internalFindViewById(R.id.webView));
        // JavaScript is enabled for the page, while file access is turned off for this WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        WebSettings localWebSettings = webView.getSettings();
        localWebSettings.setAllowFileAccess(false);


        // Detaches any objects bound under these three names before the page is loaded.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");


        // The system property "homeca.businessyst.url" overrides the address; without it, the
        // built-in default is loaded.
        webView.loadUrl(System.getProperty("homeca.businessyst.url", "https://industry.vendor.example/Ainemo"));
    }

    @Override
    protected void simpleResult(final int code, final String msg) {
        // Posts the base call to the UI thread with no delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BusinessYstActivity_.super.simpleResult(code, msg);
            }
        }, 0L);
    }

}
