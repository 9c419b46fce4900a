/*
 * Changes a password through the agent web service on a background thread, using the
 * ChangePassword object passed under "changePassword". The service's result code and message go to
 * RESULT and MSG of taskResult. No network gives NET_NOT_CONNECT, and any exception from the
 * service call gives UNKNOWERROR.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.ChangePassword;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.IAgentWebService;
import com.seldeno.homeca.common.services.ServiceResult;
import com.ixtevan.sjkd.lsb.HomecaApplication;

import java.util.Map;

public class ModifyPasswordTask extends BaseTask {

	private static final String TAG = "ModifyPasswordTask";
	private ChangePassword changePassword;

	public ModifyPasswordTask(Context context, TaskManager taskManager,
			TaskListener taskListener, Map<String, Object> taskParams) {
		super(context, taskManager, taskListener, taskParams);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> delegateParams) {
		if (NetworkUtil.isConnect(context)) {
			// This is read outside the try, so a value of the wrong type throws before the catch
			// can map it to UNKNOWERROR.
			changePassword = (ChangePassword) delegateParams
					.get("changePassword");
			try {
				IAgentWebService agentWebService = HomecaApplication.instance
						.getAgentFactory().getAgentWebService();
				ServiceResult result = agentWebService.modifyPassword(context,
						changePassword);
				taskResult.putSerializable("RESULT", result.getResultCode());
				taskResult.putString("MSG", result.getMsg());
			} catch (Exception e) {
				e.printStackTrace();
				taskResult.putSerializable("RESULT", TaskResult.UNKNOWERROR);
			}
		} else {
			taskResult.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
		}
		return taskResult;
	}
}
