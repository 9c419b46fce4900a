/*
 * Error screen with the action bar hidden. Continue closes it and starts the initial screen again.
 * Quit closes it and ends the whole process with System.exit(0).
 */
package com.seldeno.homeca.common.ui;

import android.os.Bundle;
import android.view.View;

import com.ixtevan.sjkd.lsb.R;

public class ErrorActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.error);
		getSupportActionBar().hide();
		findViewById(R.id.btcontinue).setOnClickListener(this);
		findViewById(R.id.btquit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btcontinue:
			finish();
			InitialActivity_.intent(this).start();
			break;
		case R.id.btquit:
			finish();
			System.exit(0);
			break;
		default:
			break;
		}
	}

}
