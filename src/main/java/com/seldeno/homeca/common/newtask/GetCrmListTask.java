/*
 * Fetches the CRM list through the IBindDevice service from the application's agent factory, on a
 * background thread, and needs no input parameters. The result code goes under RESULT; only on
 * TaskResult.OK is the returned data stored under INFO.
 */
package com.seldeno.homeca.common.newtask;

import unnamed.BaseTask;
import unnamed.TaskManager;
import unnamed.TaskListener;
import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.services.IBindDevice;
import com.seldeno.homeca.common.services.ServiceResult;
import unnamed.NetworkUtil;
import com.ixtevan.sjkd.lsb.HomecaApplication;

import java.io.Serializable;
import java.util.Map;

public class GetCrmListTask extends BaseTask {

	private static final String TAG = "GetCrmListTask";

	public GetCrmListTask(Context context, TaskManager taskManager,
			TaskListener taskListener, Map<String, Object> taskParams) {
		super(context, taskManager, taskListener, taskParams);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> delegateParams) {
		if (NetworkUtil.isConnect(context)) {
			try {
				IBindDevice bindDevice = HomecaApplication.instance
						.getAgentFactory().getBindDevice();
				ServiceResult result = bindDevice.getCrmList();
				taskResult.putSerializable("RESULT", result.getResultCode());
				if(result.getResultCode() == TaskResult.OK){
					// A payload that is not Serializable fails this cast and is caught below,
					// which turns RESULT into UNKNOWERROR even though the server answered OK.
					taskResult.putSerializable("INFO", (Serializable) result.getReturnData());
				}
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
