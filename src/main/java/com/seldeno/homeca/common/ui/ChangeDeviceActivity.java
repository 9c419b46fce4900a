/*
 * Lets the user replace the camera id bound to an existing camera entry that arrives in the
 * launching intent. The new id is typed in or filled from a scanned QR code, and a count is picked
 * on a wheel. The add button validates both, builds a ChangeDevice from the current user, the old
 * entry and the new id, and passes it to the change-device service with taskRunner and this
 * activity as callback. The task hooks show progress while it runs; on an OK result they confirm,
 * return RESULT_OK and close the screen.
 */
package com.seldeno.homeca.common.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import antistatic.spinnerwheel.WheelVerticalView;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.ChangeDevice;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.IChangeDevice;
import com.valratix.quickform.helper.PickerHelper;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;

import unnamed.BaseTask;
import com.seldeno.homeca.common.newtask.ChangeDeviceTask;
import unnamed.NumberWheelAdapter;
import unnamed.PermissionHelper;
import unnamed.QrCodeParser;
import unnamed.ToastUtil;

public class ChangeDeviceActivity extends BaseActivity {
	private CameraInfo cameraInfo;

	private EditText cameraInput;
	private TextView nicknameView;
	private TextView nvrCountView;
	private TextView oldCameraInput;

	private IChangeDevice changeDeviceService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changedevice);
		// The extra must hold a CameraInfo; without one, filling the labels further down fails.
		cameraInfo = (CameraInfo) this.getIntent().getSerializableExtra(
				"CAMERAION");
		getSupportActionBar().setTitle(getString(R.string.changeDevice));
		changeDeviceService = HomecaApplication.instance
				.getAgentFactory().getChangeDevice();
		// One listener serves both buttons and dispatches on the clicked view's id.
		View.OnClickListener l = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btscan:
					// The scanner opens only after camera permission is granted; request code 0
					// ties its reply to onActivityResult.
					checkSelfPermission(new String[] { Manifest.permission.CAMERA }, true, new PermissionHelper.PermissionCallback() {
						@Override
						public void granted() {
							Intent intent = new Intent(ChangeDeviceActivity.this, CaptureActivity.class);
							ChangeDeviceActivity.this.startActivityForResult(intent, 0);
						}
						
						@Override
						public void refused() {
						
						}
					});
					
					break;
				case R.id.btadd:
					if (TextUtils.isEmpty(cameraInput.getText().toString())) {
						String preatip = getResources().getString(
								R.string.adddeviceerror);
						ToastUtil.makeText(ChangeDeviceActivity.this,
								preatip, Toast.LENGTH_SHORT).show();
						return;
					}
					// The count must be present, an integer, and from 0 to 32. Each failure shows
					// the same toast and stops, so "40" or "x" is rejected and "8" passes.
					if (!TextUtils.isEmpty(nvrCountView.getText().toString())) {
						try {
							int nvrcnt = Integer.parseInt(nvrCountView
									.getText().toString());
							if (nvrcnt < 0 || 32 < nvrcnt) {
								String preatip = getResources().getString(
										R.string.adddeviceerror2);
								ToastUtil.makeText(ChangeDeviceActivity.this,
										preatip, Toast.LENGTH_SHORT).show();
								return;
							}

						} catch (NumberFormatException e) {
							String preatip = getResources().getString(
									R.string.adddeviceerror2);
							ToastUtil.makeText(ChangeDeviceActivity.this,
									preatip, Toast.LENGTH_SHORT).show();
							return;
						}
					} else {
						String preatip = getResources().getString(
								R.string.adddeviceerror2);
						ToastUtil.makeText(ChangeDeviceActivity.this,
								preatip, Toast.LENGTH_SHORT).show();
						return;
					}
					String camera = cameraInput.getText().toString();
					User user = HomecaApplication.instance.getCurrentUser();
					// This parse cannot throw, because the checks above already accepted the same
					// text.
					int nvrcnt = Integer.parseInt(nvrCountView.getText()
							.toString());
					String newcameraid = camera;
					// A zero count leaves the id as typed. Any other count is appended, so
					// "ABC123" with a count of 4 becomes "ABC123:4".
					if (nvrcnt > 0) {
						newcameraid += ":" + nvrcnt;
					}
					// The request carries the logged-in user's agent id and user name, the old
					// camera id, the new id, and the entry's camerasn value.
					ChangeDevice changeDevice = new ChangeDevice(user
							.getAgentid(), user.getUsername(), cameraInfo
							.getCamerain(), newcameraid, cameraInfo
							.getCamerasn());
					changeDeviceService.changeDevice(ChangeDeviceActivity.this,
							taskRunner, ChangeDeviceActivity.this, changeDevice);
					break;
				}
			}
		};
		findViewById(R.id.btscan).setOnClickListener(l);
		findViewById(R.id.btadd).setOnClickListener(l);
		cameraInput = (EditText) findViewById(R.id.camerain);
		nicknameView = (TextView) findViewById(R.id.nickname);
		nvrCountView = (TextView) findViewById(R.id.nvrcnt);
		// The count starts at "0", which passes validation and adds no suffix.
		nvrCountView.setText("0");
		nvrCountView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new wheel is built on every tap. It starts at item 0, wraps around, and its
				// adapter is given bounds 0 and 16.
				WheelVerticalView wheel = new WheelVerticalView(
						ChangeDeviceActivity.this, null);
				wheel.setViewAdapter(new NumberWheelAdapter(
						ChangeDeviceActivity.this, 0, 16));
				wheel.setCurrentItem(0);
				wheel.setCyclic(true);
				PickerHelper.showAlert(ChangeDeviceActivity.this, wheel,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Stores the chosen item index as the count text, which the add
								// button parses later.
								nvrCountView.setText(String
										.valueOf(((WheelVerticalView) v)
												.getCurrentItem()));
							}
						}, null);
			}
		});
		oldCameraInput = (TextView) findViewById(R.id.oldcamerain);
		// camerasn fills the nickname label and camerain fills the old-id label.
		nicknameView.setText(cameraInfo.getCamerasn());
		oldCameraInput.setText(cameraInfo.getCamerain());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 0) {
				// The scanner's text comes back under "ddns". The parser returns an id at [0] and
				// a count at [1], or null for content it cannot read.
				String result = data.getStringExtra("ddns");
				
				String[] camera = QrCodeParser.scanResult(result);
				if (camera == null) {
					showToast(R.string.err_bar);
					return;
				}
				cameraInput.setText(camera[0]);
				nvrCountView.setText(camera[1]);
			}
		}
	}

	@Override
	public void onPreExecute(BaseTask task) {
		// The change-device task gets its own progress text and skips super; any other task falls
		// through to the parent's handling.
		if (task instanceof ChangeDeviceTask) {
			showProgress(getString(R.string.changeDeviceTaskPre));
			return;
		}
		super.onPreExecute(task);
	}

	@Override
	public void onPostExecute(BaseTask task, Bundle data) {
		super.onPostExecute(task, data);
		// Results other than OK get nothing here beyond super.onPostExecute.
		TaskResult taskResult = (TaskResult) data.getSerializable("RESULT");
		switch (taskResult) {
		case OK:
			ToastUtil.makeText(this, getResources().getString(R.string.bindsuccess), Toast.LENGTH_SHORT).show();
			ChangeDeviceActivity.this.setResult(RESULT_OK);
			ChangeDeviceActivity.this.finish();
			break;

		default:
			break;
		}
	}
}
