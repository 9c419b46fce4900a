/*
 * Counts down 60 seconds in one-second ticks, writing the remaining seconds on the activity's
 * get-code button; when it finishes it re-enables the button and clears the activity's timer
 * reference.
 */
package com.seldeno.homeca.common.ui;

import android.os.CountDownTimer;

import com.ixtevan.sjkd.lsb.R;

final class LoginCodeTimer extends CountDownTimer {
	final LoginActivity activity;

	LoginCodeTimer(LoginActivity activity) {
		super(60000, 1000);
		this.activity = activity;
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		activity.getCodeButton.setText(activity.getString(R.string.delayGetResetCodeFormat, millisUntilFinished / 1000));
	}

	@Override
	public final void onFinish() {
		activity.getCodeButton.setEnabled(true);
		activity.getCodeButton.setText(R.string.reggetcode);
		activity.codeTimer = null;
	}

}
