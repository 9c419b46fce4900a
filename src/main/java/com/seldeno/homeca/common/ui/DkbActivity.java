/*
 * Shows the statistics pager: once the views exist, a PagerFragment built with the camerain extra
 * replaces the content area.
 */
package com.seldeno.homeca.common.ui;

import com.ixtevan.sjkd.lsb.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

import unnamed.PagerFragment;

@EActivity(R.layout.simple_container)
public class DkbActivity extends BaseActivity
{
	@Extra
	String url;

	/**
	 * The people counter whose statistics are shown; every caller passes it.
	 */
	@Extra
	String camerain;

	@AfterViews
	void showStatistics() {
		// replace is used rather than add, so running this again still leaves a single fragment.
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, PagerFragment.builder().camerain(camerain).build()).commit();
	}
}
