/*
 * Submits a device change on a background thread and stores the service's result code and message
 * in taskResult. On TaskResult.OK it also re-registers alarm push through Command. Unlike binding,
 * every alarm-setting value comes from the ChangeDevice parameter itself rather than from the
 * logged-in user.
 */
package com.seldeno.homeca.common.newtask;

import unnamed.BaseTask;
import unnamed.TaskManager;
import unnamed.TaskListener;
import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.AlarmSetting;
import com.seldeno.homeca.common.bean.ChangeDevice;
import com.seldeno.homeca.common.services.Command;
import com.seldeno.homeca.common.services.IAgentWebService;
import com.seldeno.homeca.common.services.ServiceResult;
import unnamed.NetworkUtil;
import com.ixtevan.sjkd.lsb.HomecaApplication;

import java.util.Map;

public class ChangeDeviceTask extends BaseTask {

	private static final String TAG = "ChangeChangeDeviceTask";
	private ChangeDevice changeDevice;

	public ChangeDeviceTask(Context context, TaskManager taskManager,
			TaskListener taskListener, Map<String, Object> taskParams) {
		super(context, taskManager, taskListener, taskParams);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> delegateParams) {
		if (NetworkUtil.isConnect(context)) {
			changeDevice = (ChangeDevice) delegateParams.get("changeDevice");
			try {
				IAgentWebService agentWebService = HomecaApplication.instance
						.getAgentFactory().getAgentWebService();
				ServiceResult result = agentWebService.changeDevice(context,
						changeDevice);
				taskResult.putSerializable("RESULT", result.getResultCode());
				taskResult.putString("MSG", result.getMsg());
				if (result.getResultCode() == TaskResult.OK) {
					Command command = new Command();
					AlarmSetting as = new AlarmSetting(AlarmSetting.INIT_ADD);
					// The camera id here comes from getCamerainnew and the DDNS address from
					// getServerurl of the change request.
					as.setUserCelID(changeDevice.getUsercelid());
					as.setCameraIN(changeDevice.getCamerainnew());
					as.setAgentID(changeDevice.getAgentid());
					as.setCameraNickName(changeDevice.getNickname());
					as.setDdnsURL(changeDevice.getServerurl());

					// 绑定推送消息
					command.alarmBind(as);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// An exception at any point, including in alarmBind after a successful change,
				// replaces RESULT with UNKNOWERROR.
				taskResult.putSerializable("RESULT", TaskResult.UNKNOWERROR);
			}
		} else {
			taskResult.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
		}
		return taskResult;
	}
}
