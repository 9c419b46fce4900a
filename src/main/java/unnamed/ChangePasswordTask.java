/*
 * Changes the current user's password through the agent web service on a background task. The new
 * password comes from params under "newPassword". The service's result code goes under "RESULT"
 * and its message under "MSG". An exception or a missing connection is reported as a TaskResult
 * under "RESULT" instead.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.IAgentWebService;
import com.seldeno.homeca.common.services.ServiceResult;
import com.ixtevan.sjkd.lsb.HomecaApplication;

import java.util.Map;

public class ChangePasswordTask extends BaseTask {
	private String newPassword;
	
	public ChangePasswordTask(Context context, TaskManager taskContext,
			TaskListener taskCallback, Map<String, Object> params) {
		super(context, taskContext, taskCallback, params);
	}

    @Override
    protected final Bundle _doInBackground(final Map<String, Object> params) {
    	if(NetworkUtil.isConnect(context)) {
    		newPassword = (String) params.get("newPassword");
    		IAgentWebService agentWebService = HomecaApplication.instance.getAgentFactory().getAgentWebService();

    		try {
				final ServiceResult serviceResult = agentWebService.changePassword(newPassword);
				bundle.putSerializable("RESULT", serviceResult.getResultCode());
				bundle.putString("MSG", serviceResult.getMsg());
			} catch (Exception e) {
				// If the failure happens after RESULT was set, UNKNOWERROR overwrites it, and MSG
				// may be missing.
				e.printStackTrace();
				bundle.putSerializable("RESULT", TaskResult.UNKNOWERROR);
			}
    	} else {
    		bundle.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
    	}
    	return bundle;
    }
}
