package com.seldeno.homeca.common.ui;

import android.view.KeyEvent;
import android.widget.TextView;

import unnamed.KeyboardUtils;

/**
 * The keyboard's action key on the id field hides the keyboard.
 */
final class UidEditorActionListener implements TextView.OnEditorActionListener {
	private final AddDeviceActivity activity;

	UidEditorActionListener(AddDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		KeyboardUtils.hideKeyBoard(view);
		return false;
	}
}
