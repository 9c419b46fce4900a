/*
 * Screen that unbinds a device after verifying the user's phone by an SMS-style dynamic code. The
 * form's code button (DynamicCodeButtonAction) calls requestDynamicCode, which fetches a code in
 * the background and locks the button for a 60 second countdown. The unbind action (UnbindAction)
 * calls unbindDevice, which removes any smoke device and then unregisters the device with the
 * entered code. Background results return through @UiThread methods that first check isFinishing.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.ListView;
import android.widget.Toast;

import com.seldeno.homeca.common.bean.GetRegCode;
import com.seldeno.homeca.common.bean.SmokeDevice;
import com.seldeno.homeca.common.bean.UnregDeviceParam;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.module.QRootElementCreator;
import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QEntryElement;
import com.valratix.quickform.element.QRootElement;
import com.valratix.quickform.lib.QuickFormHelper;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.HomecaApplication_;
import com.ixtevan.sjkd.lsb.R;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import unnamed.SmokeApi;
import unnamed.ToastUtil;

@EActivity(R.layout.simple_listview)
public class UnBindActivity extends BaseActivity
{

	@Extra
	String deviceCode;
	@ViewById
	ListView listView;

	User user;
	QuickFormHelper formHelper = new QuickFormHelper();
	QRootElement rootElement = QRootElementCreator.createRoot();
	
	@Extra
	SmokeDevice smokeDevice;
	
	/**
	 * Runs in the background. When a smoke device was passed in, SmokeApi.unbind must return code
	 * 0 or the method reports failure and stops. Otherwise it sends the user name, deviceCode and
	 * the text in the "dynamiccode" element to unregDevice. Success means TaskResult.OK.
	 */
	@Background
	void unbindDevice()
	{
		if (smokeDevice != null) {
			if (SmokeApi.unbind(HomecaApplication_.getInstance().getPackageName(),user.getUsername(), smokeDevice.getId()).getCode() != 0) {
				showUnbindResult(false);
				return;
			}
		}
		QElement element = rootElement.elementWithKey("dynamiccode");
		UnregDeviceParam param = new UnregDeviceParam(user
				.getUsername(), deviceCode, (String) element.getValue());
		showUnbindResult(HomecaApplication.instance.getAgentFactory()
				.getAgentWebService().unregDevice(param).getResultCode() == TaskResult.OK);

	}
	

	@UiThread
	void showUnbindResult(boolean result)
	{
		// A background result can arrive after the activity started closing, so no progress or
		// toast is touched then.
		if(isFinishing())
		{
			return;
		}
		dismissProgress();
		if (result)
		{
			ToastUtil.makeText(this, R.string.op_succeed, Toast.LENGTH_SHORT)
					.show();
			// RESULT_OK is set before finish so the caller sees a successful unbind.
			setResult(Activity.RESULT_OK);
			finish();
		} else
		{
			ToastUtil.makeText(this, R.string.op_failed, Toast.LENGTH_SHORT)
					.show();
		}
	}

	
	@Override
	public void onPositiveButtonClicked(int requestCode)
	{
		super.onPositiveButtonClicked(requestCode);
		// Request code 2 belongs to the confirmation dialog from DynamicCodeButtonAction.
		// selectedPhone was stored before that dialog opened.
		if (requestCode == 2)
		{
			requestDynamicCode(selectedPhone);
		}
	}

	String selectedPhone;
	
	boolean mobileChanged = false;
	String lastPhone = "";

	final void requestDynamicCode(String phone)
	{
		showProgress(getString(R.string.getRegCodeTaskPer));

		fetchDynamicCode(phone);

		final QEntryElement dynamicElement = (QEntryElement) rootElement
				.elementWithKey("dynamiccode");
		// The button stays disabled until the countdown ends. At 45000 ms remaining, the tick
		// shows 45 in the delay format text.
		dynamicElement.setButtonDisable(true);
		// 60 second countdown before the code can be requested again
		resendTimer = new CountDownTimer(60000L, 1000L)
		{
			@Override
			public void onFinish()
			{
				dynamicElement.setButtonDisable(false);
				dynamicElement.refreshView();
				// Clearing the reference means onDestroy does not cancel a timer that already
				// finished.
				resendTimer = null;
			}

			@Override
			public void onTick(long millisUntilFinished)
			{
				String valString = UnBindActivity.this.getString(
						R.string.delayGetResetCodeFormat, millisUntilFinished / 1000);
				dynamicElement.setButtonDisableText(valString);
				dynamicElement.refreshView();
			}
		};
		resendTimer.start();
	}

	@Background
	void fetchDynamicCode(String phone)
	{
		GetRegCode param = new GetRegCode();

		param.setUsercelid(phone);
		// The timeout is 60 * 20 = 1200, passed along with code type "7" as given.
		param.setTimeout(60 * 20);
		param.setActivecodetype("7");

		showFetchResult(HomecaApplication.instance.getAgentFactory()
				.getAgentWebService().getRegCode(this, param).getResultCode() == TaskResult.OK);
	}

	@UiThread
	void showFetchResult(boolean result)
	{
		if(isFinishing())
		{
			return;
		}
		dismissProgress();
		if (result)
		{
			ToastUtil.makeText(this, R.string.getResetCodeTaskSuccess,
					Toast.LENGTH_SHORT).show();
		} else
		{
			ToastUtil.makeText(this, R.string.getResetCodeTaskFail,
					Toast.LENGTH_SHORT).show();
		}
	}

	private CountDownTimer resendTimer = null;

	@Override
	public void onDestroy()
	{
		if (resendTimer != null)
		{
			// Stops onTick and onFinish from refreshing the form after the activity is gone.
			resendTimer.cancel();
		}
		super.onDestroy();
	}
}
