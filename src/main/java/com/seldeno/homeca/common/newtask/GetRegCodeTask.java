/*
 * Requests a registration code from the agent web service on a background thread, using the
 * GetRegCode parameters given under "getRegCode". RESULT and MSG mirror the service's reply. No
 * connection gives NET_NOT_CONNECT, and any exception from the service call gives UNKNOWERROR.
 */
package com.seldeno.homeca.common.newtask;

import unnamed.BaseTask;
import unnamed.TaskManager;
import unnamed.TaskListener;
import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.GetRegCode;
import com.seldeno.homeca.common.services.IAgentWebService;
import com.seldeno.homeca.common.services.ServiceResult;
import unnamed.NetworkUtil;
import com.ixtevan.sjkd.lsb.HomecaApplication;

import java.util.Map;

public class GetRegCodeTask extends BaseTask {

	private static final String TAG = "GetRegCodeTask";
	private GetRegCode getRegCode;

	public GetRegCodeTask(Context context, TaskManager taskManager,
			TaskListener taskListener, Map<String, Object> taskParams) {
		super(context, taskManager, taskListener, taskParams);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> delegateParams) {
		if (NetworkUtil.isConnect(context)) {
			// The cast sits before the try block, so a value of the wrong type throws
			// ClassCastException outside the catch. A missing entry is simply passed on as null.
			getRegCode = (GetRegCode) delegateParams.get("getRegCode");
			try {
				IAgentWebService agentWebService = HomecaApplication.instance
						.getAgentFactory().getAgentWebService();
				ServiceResult result = agentWebService.getRegCode(context,
						getRegCode);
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
