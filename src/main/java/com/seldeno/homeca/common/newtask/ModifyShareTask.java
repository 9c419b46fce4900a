/*
 * Adds or removes a share of a camera for the current user through Command, picking the call from
 * the deal type in the parameter map. Without a network it sets RESULT to NET_NOT_CONNECT.
 * Otherwise INFO receives the command's integer outcome. The accessor fields are overwritten from
 * the map on each run, so values set through the setters beforehand do not reach the command.
 */
package com.seldeno.homeca.common.newtask;

import unnamed.BaseTask;
import unnamed.TaskManager;
import unnamed.TaskListener;
import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.services.Command;
import unnamed.NetworkUtil;
import com.ixtevan.sjkd.lsb.HomecaApplication;

import java.util.Map;

public class ModifyShareTask extends BaseTask {
	private static final String TAG = "ModifyShareTask";
	private CameraInfo cameraInfo;
	private int dealType;
	private String shareAcc;
	private String pwd;
	
	public ModifyShareTask(Context context, TaskManager caller,
			TaskListener listener, Map<String, Object> params) {
		super(context, caller, listener, params);
	}

	public CameraInfo getCameraInfo() {
		return cameraInfo;
	}

	public void setCameraInfo(CameraInfo cameraInfo) {
		this.cameraInfo = cameraInfo;
	}

	public int getDealType() {
		return dealType;
	}

	public void setDealType(int dealtype) {
		this.dealType = dealtype;
	}

	public String getShareAcc() {
		return shareAcc;
	}

	public void setShareAcc(String shareAcc) {
		this.shareAcc = shareAcc;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> delegateParams) {
		if (NetworkUtil.isConnect(context)) {
			cameraInfo = (CameraInfo) delegateParams.get("cameraInfo");
			// The map must hold a non-null Integer here, since unboxing null throws.
			dealType = (Integer) delegateParams.get("dealType");
			shareAcc = (String) delegateParams.get("shareAcc");
			pwd = (String) delegateParams.get("pwd");

			Command command = new Command();
			int commandResult = 0;
			// Deal type 4 adds the share and 5 deletes it; other values run no command and report
			// INFO 0. There is no catch around these calls, so an exception from Command leaves
			// this method.
			if (dealType == 4) {
				commandResult = command.addShare(HomecaApplication.instance
						.getCurrentUser(), pwd, shareAcc, cameraInfo);
			} else if (dealType == 5) {
				commandResult = command.delShare(HomecaApplication.instance
						.getCurrentUser(), pwd, shareAcc, cameraInfo);
			}
			taskResult.putInt("INFO", commandResult);
		} else {
			taskResult.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
		}
		return taskResult;
	}

}
