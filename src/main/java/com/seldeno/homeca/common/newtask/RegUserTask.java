/*
 * Registers a new user through the agent web service, using the RegUser object from the parameter
 * map. With a network, RESULT holds the service's result code and MSG its message. If the call
 * throws, RESULT becomes UNKNOWERROR and MSG is not set. Without a network, RESULT is
 * NET_NOT_CONNECT and no call is made.
 */
package com.seldeno.homeca.common.newtask;

import unnamed.BaseTask;
import unnamed.TaskManager;
import unnamed.TaskListener;
import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.RegUser;
import com.seldeno.homeca.common.services.IAgentWebService;
import com.seldeno.homeca.common.services.ServiceResult;
import unnamed.NetworkUtil;
import com.ixtevan.sjkd.lsb.HomecaApplication;

import java.util.Map;

public class RegUserTask extends BaseTask {
	private static final String TAG = "RegUserTask";
	private RegUser regUser;

	public RegUserTask(Context context, TaskManager caller,
			TaskListener listener, Map<String, Object> params) {
		super(context, caller, listener, params);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> delegateParams) {
		if (NetworkUtil.isConnect(context)) {
			// Read only when connected, so offline runs leave the field as it was.
			regUser = (RegUser) delegateParams.get("regUser");
			try {
				IAgentWebService agentWebService = HomecaApplication.instance
						.getAgentFactory().getAgentWebService();
				ServiceResult r = agentWebService.regUser(context, regUser);
				taskResult.putSerializable("RESULT", r.getResultCode());
				taskResult.putString("MSG", r.getMsg());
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
