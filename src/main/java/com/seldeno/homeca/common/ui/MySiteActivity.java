/*
 * Shows a web page in a WebView, keeping link navigation inside it and showing a progress
 * indicator from each page start until it finishes.
 */
package com.seldeno.homeca.common.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtevan.sjkd.lsb.R;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.simple_webview)
public class MySiteActivity extends BaseActivity {
	@ViewById
	WebView webView;

	WebViewClient webClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the link in this same view and returning true keeps clicked links here
			// instead of handing them elsewhere.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			dismissProgress();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			showProgress(getString(R.string.loading));
		}

	};

}
