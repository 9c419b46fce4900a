/*
 * Looks up a camera through the agent web service by its camerain. On success it returns, as INFO,
 * a new CameraInfo built from the requested camerain and camerasn plus the server URL from the
 * reply. That object is always marked with the DEMO camera type and fixed activation and
 * deactivation dates set far apart. On any other result code the code itself goes to RESULT and no
 * INFO is set. No connectivity check is made before the call.
 */
package com.seldeno.homeca.common.newtask;

import unnamed.BaseTask;
import unnamed.TaskManager;
import unnamed.TaskListener;
import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.QueryCameraInfo;
import com.seldeno.homeca.common.services.IAgentWebService;
import com.seldeno.homeca.common.services.ServiceResult;
import com.seldeno.homeca.common.services.WrapCameraInfo;
import com.seldeno.homeca.common.util.DateUtil;
import com.ixtevan.sjkd.lsb.HomecaApplication;

import java.util.Map;

public class QueryCameraInfoTask extends BaseTask {

	String camerain;
	String camerasn;

	public QueryCameraInfoTask(Context context, TaskManager caller,
			TaskListener listener, Map<String, Object> params) {
		super(context, caller, listener, params);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> delegateParams) {
		camerain = (String) delegateParams.get("camerain");
		camerasn = (String) delegateParams.get("camerasn");

		IAgentWebService agentWebService = HomecaApplication.instance
				.getAgentFactory().getAgentWebService();
		ServiceResult sr = agentWebService.queryCameraInfo(context,
				new QueryCameraInfo(camerain));
		// Only the camera server URL is taken from the reply; the serial number comes from the
		// caller's parameters.
		if (sr.getResultCode() == TaskResult.OK) {
			WrapCameraInfo wc = (WrapCameraInfo) sr.getReturnData();
			CameraInfo c = new CameraInfo();
			c.setCamerain(camerain);
			c.setCamerasn(camerasn);
			c.setCameraserverurl(wc.getCameraserverurl());
			c.setCameraType(CameraInfo.CameraType.DEMO);
			c.setActivedate(DateUtil.getDateFromFormatString("1999-01-01",
					"yyyy-MM-dd"));
			c.setDeactivedate(DateUtil.getDateFromFormatString("2199-01-01",
					"yyyy-MM-dd"));
			taskResult.putSerializable("INFO", c);
		} else {
			taskResult.putSerializable("RESULT", sr.getResultCode());
		}

		return taskResult;
	}

}
