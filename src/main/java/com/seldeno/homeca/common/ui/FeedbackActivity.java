/*
 * Sends the text in the feedback box to the web service under the current user's name, off the
 * main thread. On success the main-thread callback dismisses progress, shows a toast and closes.
 * Any other result goes to simpleResult with the result code's ordinal and the server message.
 */
package com.seldeno.homeca.common.ui;

import android.widget.EditText;

import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.IAgentWebService;
import com.seldeno.homeca.common.services.ServiceResult;
import com.ixtevan.sjkd.lsb.R;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity
{
	IAgentWebService webService;
	
	@ViewById(R.id.feedback)
	EditText feedbackInput;
	
	User user;
	
	@Background
	void sendFeedback() {
		ServiceResult result = webService.feedback(feedbackInput.getText().toString(), user.getUsername());
		if (result.getResultCode()!=TaskResult.OK){
			simpleResult(result.getResultCode().ordinal(), result.getMsg());
		} else {
			onFeedbackSent();
		}
		
	}
	
	@UiThread
	void onFeedbackSent(){
		dismissProgress();
		showToast(R.string.op_succeed);
		finish();
	}
}
