/*
 * Shows a web page in an embedded WebView, with a progress dialog from page start to page finish,
 * and pauses or resumes the WebView along with the activity.
 */
package com.seldeno.homeca.common.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtevan.sjkd.lsb.R;

import java.lang.reflect.InvocationTargetException;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.simple_webview)
public class PrivacyActivity
        extends BaseActivity
{
    @ViewById
    WebView webView;
    @Extra
    String url, title;

    WebViewClient webViewClient = new WebViewClient()
    {
        // Loading the url in the same view and returning true keeps followed links inside this
        // WebView.
        public boolean shouldOverrideUrlLoading(WebView webview, String url)
        {
            webview.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            dismissProgress();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            showProgress(getString(R.string.loading));
        }
    };


    /**
     * Calls a public no-argument WebView method by name through reflection; failures in lookup or
     * invocation are ignored.
     */
    private void callWebViewMethod(final String method)
    {
        if (webView != null)
        {
            try
            {
                WebView.class.getMethod(method).invoke(webView);
            }
            catch (final NoSuchMethodException | IllegalAccessException | InvocationTargetException e)
            {

            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        webView.pauseTimers();
        if (isFinishing())
        {
            // When the activity is finishing, loading about:blank replaces the current page's
            // content.
            webView.loadUrl("about:blank");
        }
        callWebViewMethod("onPause");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        webView.resumeTimers();
        callWebViewMethod("onResume");
    }
}
