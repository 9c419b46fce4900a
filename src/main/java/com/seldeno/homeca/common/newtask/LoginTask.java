/*
 * Logs in on a background thread with one of several Command login methods, chosen by the
 * loginType string. The reply string is stored under INFO. The task then reads the current user to
 * fetch the agent's icon images and to start HomecaService. RESULT is written only when offline or
 * when the reply is "8000", both times as NET_NOT_CONNECT.
 */
package com.seldeno.homeca.common.newtask;

import unnamed.BaseTask;
import unnamed.TaskManager;
import unnamed.TaskListener;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.services.Command;
import com.seldeno.homeca.common.ui.HomecaService;
import com.seldeno.homeca.common.util.FileUtils;
import com.seldeno.homeca.common.util.RegexHelper;
import unnamed.NetworkUtil;
import com.ixtevan.sjkd.lsb.HomecaApplication;

import java.util.Map;

public class LoginTask extends BaseTask {

	private static final String TAG = "LoginTask";
	private String loginType;
	private String param1;
	private String param2;

	public LoginTask(Context context, TaskManager taskManager,
			TaskListener taskListener, Map<String, Object> taskParams) {
		super(context, taskManager, taskListener, taskParams);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> delegateParams) {
		if (NetworkUtil.isConnect(context)) {
			param1 = (String) delegateParams.get("param1");
			param2 = (String) delegateParams.get("param2");
			loginType = (String) delegateParams.get("loginType");
			Command command = new Command();
			String loginResult = null;
			// Types "0", "3" and "20" send both params, and "1" and "2" send only param1. Any
			// other type skips login and stores a null INFO.
			if ("0".equals(loginType)) {
				loginResult = command.login0(param1, param2);
			} else if ("1".equals(loginType)) {
				loginResult = command.login1(param1);
			} else if ("2".equals(loginType)) {
				loginResult = command.login2(param1);
			} else if ("3".equals(loginType)) {
				// An input such as 12345678901 (a 1 and ten more digits, optionally after a +code)
				// gets a "K" prefix and becomes K12345678901. Anything else goes to login3 as
				// typed.
				if (RegexHelper.matches(param1, "(\\+\\d+)?1\\d{10}$")) {
					loginResult = command.login3("K" + param1, param2);
				} else {
					loginResult = command.login3(param1, param2);
				}
			} else if ("20".equals(loginType)) {
				loginResult = command.login20(param1, param2);
			}
			taskResult.putString("INFO", loginResult);
			// 取用户信息
			User user = HomecaApplication.instance.getCurrentUser();
			// 下载代理商图标
			if (!TextUtils.isEmpty(user.getAgentid())
					&& !TextUtils.isEmpty(user.getSessionid())) {
				// Icons are downloaded only when missing from LOGOPATH. The names come from the
				// agent id, so agent 42 gives 42_ADR_M_0.png and 42_ADR_Ad.png.
				String fileName = user.getAgentid() + "_ADR_M_0.png";
				if (!FileUtils.isFileExist(FileUtils.LOGOPATH + fileName)) {
					FileUtils.downFile(FileUtils.LOGOPATH, "http://www.icons.example/Download/Icon/"
							+ fileName, fileName);
				}

				String adFileName = user.getAgentid() + "_ADR_Ad.png";
				if (!FileUtils.isFileExist(FileUtils.LOGOPATH + adFileName)) {
					FileUtils.downFile(FileUtils.LOGOPATH, "http://www.icons.example/Download/Icon/"
							+ adFileName, adFileName);
				}
			}

			if ("8000".equals(loginResult)) {
				taskResult.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
			}
			// 启动后台服务
			if (!TextUtils.isEmpty(user.getSessionid())) {
				Intent intent = new Intent();
				intent.setClass(HomecaApplication.instance, HomecaService.class);
				HomecaApplication.instance.startService(intent);
			}
		} else {
			taskResult.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
		}
		return taskResult;
	}
}
