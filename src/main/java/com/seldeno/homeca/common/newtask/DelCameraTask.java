/*
 * Deletes a camera through the agent web service on a background thread, using the DelCameraParam
 * passed under "delParam". It reports the server's result code under RESULT and its message under
 * MSG. A lost connection gives NET_NOT_CONNECT without any call.
 */
package com.seldeno.homeca.common.newtask;

import unnamed.BaseTask;
import unnamed.TaskManager;
import unnamed.TaskListener;
import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.DelCameraParam;
import com.seldeno.homeca.common.services.IAgentWebService;
import com.seldeno.homeca.common.services.ServiceResult;
import unnamed.NetworkUtil;
import com.ixtevan.sjkd.lsb.HomecaApplication;

import java.util.Map;

public class DelCameraTask extends BaseTask {

	private static final String TAG = "DelCameraTask";
	private DelCameraParam delParam;

	public DelCameraTask(Context context, TaskManager taskManager,
			TaskListener taskListener, Map<String, Object> taskParams) {
		super(context, taskManager, taskListener, taskParams);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> delegateParams) {
		if (NetworkUtil.isConnect(context)) {
			delParam = (DelCameraParam) delegateParams.get("delParam");
			try {
				IAgentWebService agentWebService = HomecaApplication.instance
						.getAgentFactory().getAgentWebService();
				ServiceResult result = agentWebService.delCamera(context,
						delParam);
				taskResult.putSerializable("RESULT", result.getResultCode());
				taskResult.putString("MSG", result.getMsg());
			} catch (Exception e) {
				e.printStackTrace();
				// When delCamera itself throws, MSG is never written, so only RESULT carries the
				// failure.
				taskResult.putSerializable("RESULT", TaskResult.UNKNOWERROR);
			}
		} else {
			taskResult.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
		}
		return taskResult;
	}
}
