/*
 * Looks up the CRM order number for a camera on a background thread. The query uses the camera's
 * id plus the current user's agent id and user name. On TaskResult.OK the returned data goes under
 * INFO, and the queried CameraInfo goes under CAMERAION, so the receiver gets both the answer and
 * the camera it was asked about.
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
import com.seldeno.homeca.common.services.ServiceResult;
import unnamed.NetworkUtil;
import com.ixtevan.sjkd.lsb.HomecaApplication;

import java.io.Serializable;
import java.util.Map;

public class CrmOrderNoQueryTask extends BaseTask {

	private static final String TAG = "CrmOrderNoQueryTask";
	private CameraInfo cameraInfo;

	public CrmOrderNoQueryTask(Context context, TaskManager taskManager,
			TaskListener taskListener, Map<String, Object> taskParams) {
		super(context, taskManager, taskListener, taskParams);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> delegateParams) {
		if (NetworkUtil.isConnect(context)) {
			cameraInfo = (CameraInfo) delegateParams.get("cameraInfo");
			// There is no try block here, so an exception from the lookup, or from a null camera
			// or user, is not turned into UNKNOWERROR inside this method.
			IAgentWebService agentWebService = HomecaApplication.instance
					.getAgentFactory().getAgentWebService();
			User user = HomecaApplication.instance.getCurrentUser();
			ServiceResult result = agentWebService.queryCameraCrmno(context,
					cameraInfo.getCamerain(), user.getAgentid(), user
							.getUsername());
			taskResult.putSerializable("RESULT", result.getResultCode());
			if (result.getResultCode() == TaskResult.OK) {
				// The return data is cast to Serializable; a payload of another type throws
				// ClassCastException at this point.
				taskResult.putSerializable("INFO", (Serializable) result
						.getReturnData());
				taskResult.putSerializable("CAMERAION", cameraInfo);
			}
		} else {
			taskResult.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
		}
		return taskResult;
	}
}
