package com.seldeno.homeca.common.newtask;

import unnamed.BaseTask;
import unnamed.TaskManager;
import unnamed.TaskListener;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.seldeno.homeca.common.bean.BroadLinkEntity;
import com.seldeno.homeca.common.module.BroadLinkHelper;
import com.seldeno.homeca.common.module.OperationResult;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Looks for BroadLink devices on the local network. With "smartSet" it first hands "wifiName" and
 * "wifiPassword" to the devices in configuration mode (to the one at "gateway" when that is
 * given); then it probes the network. The found devices go under "INFO".
 */
public class BroadlinkScanTask extends BaseTask {

	public BroadlinkScanTask(Context context, TaskManager caller,
			TaskListener listener, Map<String, Object> params) {
		super(context, caller, listener, params);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> delegateParams) {
		String wifiName = (String) delegateParams.get("wifiName");
		String wifiPassword = (String) delegateParams.get("wifiPassword");
		String gateway = (String) delegateParams.get("gateway");
		if (Boolean.TRUE.equals(delegateParams.get("smartSet"))) {
			OperationResult<String> sr = TextUtils.isEmpty(gateway)
					? BroadLinkHelper.smartConfig(wifiName, wifiPassword)
					: BroadLinkHelper.smartConfig(wifiName, wifiPassword, gateway);
			if (sr.getCode() != TaskResult.OK) {
				taskResult.putSerializable("RESULT", sr.getCode());
				return taskResult;
			}
		}
		OperationResult<List<BroadLinkEntity>> qr = BroadLinkHelper.probeList();
		taskResult.putSerializable("RESULT", qr.getCode());
		if (qr.getCode() == TaskResult.OK) {
			taskResult.putSerializable("INFO", (Serializable) qr.getData());
		}
		return taskResult;
	}
}
