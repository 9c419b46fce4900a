/*
 * Activity that shows a single web page in a WebView; its subclass finds the view and loads the
 * page.
 */
package com.seldeno.homeca.common.ui;

import android.webkit.WebView;

import com.ixtevan.sjkd.lsb.R;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.simple_webview)
public class BusinessYstActivity extends BaseActivity {

    @ViewById
    WebView webView;

}
