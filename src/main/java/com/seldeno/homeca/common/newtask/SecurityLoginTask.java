/*
 * Sends the current user's session and credentials to a URL supplied by the caller, using an HTTP
 * GET. It appends four query parameters: session, userid, pwd and agentid. The password is
 * URL-encoded as UTF-8, and a null password is sent as an empty string. The response is not read,
 * and RESULT is set only on an encoding error (SECURITYLOGIN_FAILED) or when offline
 * (NET_NOT_CONNECT).
 */
package com.seldeno.homeca.common.newtask;

import unnamed.BaseTask;
import unnamed.TaskManager;
import unnamed.TaskListener;
import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.User;
import unnamed.NetworkUtil;
import unnamed.HttpUtil;
import com.ixtevan.sjkd.lsb.HomecaApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class SecurityLoginTask extends BaseTask {
	private static final String TAG = "SecurityLoginTask";
	private String url;

	public SecurityLoginTask(Context context, TaskManager caller,
			TaskListener listener, Map<String, Object> params) {
		super(context, caller, listener, params);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> delegateParams) {
		if (NetworkUtil.isConnect(context)) {
			url = (String) delegateParams.get("url");

			User u = HomecaApplication.instance.getCurrentUser();
			try {
				// Only the password is encoded; session id, username and agent id are appended as
				// they are.
				url += "&session=" + u.getSessionid() + "&userid="
						+ u.getUsername() + "&pwd="
						+ URLEncoder.encode(u.getPassword() == null ? "" : u.getPassword(), "utf-8")
						+ "&agentid=" + u.getAgentid();
				HttpUtil.httpGet(url, null);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				taskResult.putSerializable("RESULT",
						TaskResult.SECURITYLOGIN_FAILED);
			}

		} else {
			taskResult.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
		}
		return taskResult;
	}

}
