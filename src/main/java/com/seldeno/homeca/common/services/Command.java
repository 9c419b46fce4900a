package com.seldeno.homeca.common.services;

import android.os.Build;

import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.seldeno.homeca.common.bean.AlarmSetting;
import com.seldeno.homeca.common.bean.User;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import unnamed.HttpUtil;
import unnamed.LocalDatabaseHelper;
import unnamed.ServerApi;

/**
 * The older facade over the alarm/push server (ServerApi).
 */
public class Command
{
	private final ServerApi serverApi = new ServerApi();

	/** Binds alarm push of a newly bound camera to its user; 0 on success. */
	public int alarmBind(AlarmSetting alarmSetting)
	{
		return "0".equals(serverApi.modifyAlarm(alarmSetting)) ? 0 : -1;
	}

	/** See ServerApi.callAlarmWebService. */
	public String callAlarmWebService(int type, String json)
	{
		return serverApi.callAlarmWebService(type, json);
	}

	/**
	 * Reports that the account uses the app (POST {ServerApi base}client/visit); the reply's Code,
	 * -1 when there is no readable reply.
	 */
	public int callCdmsWebService(String username)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Account", username);
		return code(post("client/visit", params));
	}

	/** The update flags of the account's agent service (see IAgentWebService.getUpdateInfo). */
	public String getUpdateInfo(User user)
	{
		return HomecaApplication.instance.getAgentFactory().getAgentWebService().getUpdateInfo(user);
	}

	/** Sends the phone's model, system and app version with the account (POST {ServerApi base}client/info). */
	public void uploadInfoByhttp()
	{
		User user = HomecaApplication.instance.getCurrentUser();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Account", user == null ? "" : user.getUsername());
		params.put("Model", Build.MODEL);
		params.put("System", "Android " + Build.VERSION.RELEASE);
		params.put("AppVersion", LocalDatabaseHelper.version);
		post("client/info", params);
	}

	private static String post(String name, Map<String, Object> params)
	{
		try
		{
			return HttpUtil.httpStr("POST", ServerApi.baseUrl + name, "application/json", null, null, params, null, null).getData();
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	private static int code(String reply)
	{
		try
		{
			return new JSONObject(reply).getInt("Code");
		} catch (Exception e)
		{
			return -1;
		}
	}
}
