/*
 * Binds a device: bindDevice sends the user's name, the name text, the serial from the extras and
 * the typed input to the agent service in the background. A failure is reported through
 * simpleResult, while success shows a toast, returns RESULT_OK and closes the screen.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.bean.XiaoyuDevice;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.IAgentWebService;
import com.seldeno.homeca.common.services.ServiceResult;
import com.ixtevan.sjkd.lsb.R;

import java.util.ArrayList;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_xiaoyu_add)
public class XiaoyuAddActivity extends BaseActivity {

	@Extra
	public ArrayList<XiaoyuDevice> devices;

	@Extra
	public String deviceSn;
	@ViewById
	LinearLayout container;
	@ViewById
	TextView nameText;
	@ViewById
	EditText inputText;
	@ViewById
	TextView hintText;
	@ViewById
	Button submitButton;

	User user;

	@Background
	void bindDevice() {
		ServiceResult result = agentService.fishBind(user.getUsername(),
				nameText.getText().toString(), deviceSn, inputText.getText()
						.toString());
		if (result.getResultCode() != TaskResult.OK) {
			// The result code's enum ordinal is passed as the numeric code.
			simpleResult(result.getResultCode().ordinal(), result.getMsg());
			return;
		}
		onBindSucceeded();
	}

	@UiThread
	void onBindSucceeded() {
		// Runs on the main thread, because it touches the progress view and finishes the activity.
		dismissProgress();
		showToast(R.string.op_succeed);
		setResult(Activity.RESULT_OK);
		finish();
	}

	IAgentWebService agentService;

}
