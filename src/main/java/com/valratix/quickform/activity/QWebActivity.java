package com.valratix.quickform.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valratix.quickform.element.QWebElement;
import com.valratix.quickform.model.WebOpenType;

/**
 * Shows the page of the QWebElement passed in the "element" extra, titled with the element's
 * title. With WebOpenType.Browser the page goes to the system browser and this screen closes.
 */
public class QWebActivity extends QBaseActivity {
    WebView webView;
    QWebElement webElement;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webElement = (QWebElement) getIntent().getSerializableExtra("element");
        if (webElement.getWebOpentype() == WebOpenType.Browser) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webElement.getUrl())));
            finish();
            return;
        }
        webView = new WebView(this);
        // Links open inside this screen, not in the browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        getSupportActionBar().setTitle(webElement.getTitle());
        webView.loadUrl(webElement.getUrl());
    }
}
