/*
 * Shows a web page inside a WebView and keeps every link inside it. A loading indicator runs from
 * page start to page finish, and the WebView is paused and resumed together with the activity.
 */
package com.seldeno.homeca.common.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtevan.sjkd.lsb.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.simple_webview)
public class WeikeActivity extends BaseActivity {

	@Extra("camerain")
	String cameraIn;

	@ViewById
	WebView webView;

	WebViewClient webViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Each navigation loads in this same WebView instead of leaving for another app.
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

	// Calls a no-argument WebView method by name, ignoring failures
	private void invokeWebViewMethod(String methodName) {
		if (webView != null) {
			try {
				// getMethod finds only public methods, and a missing one is silently ignored.
				Method t = WebView.class.getMethod(methodName);
				t.invoke(webView);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// pauseTimers affects every WebView in the process, so onResume has to resume them.
		webView.pauseTimers();
		if (isFinishing()) {
			// Loading a blank page stops the current content when the screen is closing for good.
			webView.loadUrl("about:blank");
		}
		invokeWebViewMethod("onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		webView.resumeTimers();
		invokeWebViewMethod("onResume");
	}
}
