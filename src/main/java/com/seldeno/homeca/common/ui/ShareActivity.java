/*
 * A headless screen that hides its action bar and passes the Intent's data URI to ShareHelper for
 * handling.
 */
package com.seldeno.homeca.common.ui;

import com.seldeno.homeca.common.module.ShareHelper;
import com.ixtevan.sjkd.lsb.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.wxentry)
public class ShareActivity extends BaseActivity {

    @AfterViews
    void afterViews() {
	getSupportActionBar().hide();
	// getDataString returns the Intent's data URI as text, or null when the Intent carries none.
	String shareUrl = this.getIntent().getDataString();
	shareHelper.dealShare(shareUrl);
    }

    @Bean
    ShareHelper shareHelper;
}
