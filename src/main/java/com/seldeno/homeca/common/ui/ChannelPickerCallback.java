package com.seldeno.homeca.common.ui;

import android.view.View;

import antistatic.spinnerwheel.AbstractWheel;

/**
 * OK on the channel wheel: the wheel's item (0-16) becomes the channel count.
 */
final class ChannelPickerCallback implements View.OnClickListener {
	private final AddDeviceActivity activity;

	ChannelPickerCallback(AddDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.channelText.setText(String.valueOf(((AbstractWheel) view).getCurrentItem()));
	}
}
