package com.seldeno.homeca.common.ui;

import android.content.Intent;

import unnamed.PermissionHelper;

/**
 * With the camera permission granted, opens the scanner; its text comes back under "ddns".
 */
final class CameraPermissionCallback implements PermissionHelper.PermissionCallback {
	private final AddDeviceActivity activity;

	CameraPermissionCallback(AddDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void granted() {
		activity.startActivityForResult(new Intent(activity, CaptureActivity.class), AddDeviceActivity.REQUEST_SCAN);
	}

	@Override
	public void refused() {
	}
}
