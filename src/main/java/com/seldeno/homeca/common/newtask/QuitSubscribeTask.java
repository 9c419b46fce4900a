/*
 * Asks the agent web service's queryCameraCrmno for a value, using the camera's camerain and the
 * current user's agent id and username. When that lookup returns OK, it passes the returned value
 * to the message service's quitSubscription. Nothing is written to the result bundle, so callers
 * get the same bundle whether the lookup succeeded or not. No connectivity check is made first.
 */
package com.seldeno.homeca.common.newtask;

import unnamed.BaseTask;
import unnamed.TaskManager;
import unnamed.TaskListener;
import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.services.IAgentWebService;
import com.seldeno.homeca.common.services.IMessageService;
import com.seldeno.homeca.common.services.ServiceResult;
import com.ixtevan.sjkd.lsb.HomecaApplication;

import java.util.Map;

public class QuitSubscribeTask extends BaseTask {
	private CameraInfo cameraInfo;

	public QuitSubscribeTask(Context context, TaskManager caller,
			TaskListener listener, Map<String, Object> params) {
		super(context, caller, listener, params);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> delegateParams) {
		cameraInfo = (CameraInfo) delegateParams.get("cameraInfo");
		IAgentWebService agentWebService = HomecaApplication.instance
				.getAgentFactory().getAgentWebService();
		User user = HomecaApplication.instance.getCurrentUser();
		ServiceResult sr = agentWebService.queryCameraCrmno(context,
				cameraInfo.getCamerain(), user.getAgentid(),
				user.getUsername());
		if (sr.getResultCode() == TaskResult.OK) {
			IMessageService messageService = HomecaApplication.instance
					.getAgentFactory().getMessageService();
			// The return data is cast to String, so on OK the service must supply a string here.
			messageService.quitSubscription(context, (String) sr
					.getReturnData());
		}

		return taskResult;
	}

}
