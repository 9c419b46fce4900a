/*
 * When the network is connected, reads usercelid and camerain from the parameter map into fields
 * and obtains the agent web service from the application's agent factory. RESULT is set to
 * UNKNOWERROR if that lookup throws and to NET_NOT_CONNECT when offline. Otherwise the result
 * bundle is returned without a RESULT written here.
 */
package com.seldeno.homeca.common.newtask;

import unnamed.BaseTask;
import unnamed.TaskManager;
import unnamed.TaskListener;
import android.content.Context;
import android.os.Bundle;

import unnamed.NetworkUtil;
import com.ixtevan.sjkd.lsb.HomecaApplication;

import java.util.Map;

public class UnregDeviceTask extends BaseTask {
	private String usercelid;
	private String camerain;

	public UnregDeviceTask(Context context, TaskManager caller,
			TaskListener listener, Map<String, Object> params) {
		super(context, caller, listener, params);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> delegateParams) {
		if (NetworkUtil.isConnect(context)) {
			usercelid = (String) delegateParams.get("usercelid");
			camerain = (String) delegateParams.get("camerain");
			try {
				HomecaApplication.instance.getAgentFactory()
						.getAgentWebService();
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
