/*
 * Shows a fixed Wi-Fi setup layout whose only wired button closes the screen, returning to
 * whatever opened it.
 */
package com.seldeno.homeca.common.ui;

import android.os.Bundle;
import android.view.View;

import com.ixtevan.sjkd.lsb.R;

public class FakeWifiSetActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fakewifiset);
		findViewById(R.id.btnAction).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							finish();
					}
				});
	}

}
