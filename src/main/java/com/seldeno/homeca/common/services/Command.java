package com.seldeno.homeca.common.services;

import com.seldeno.homeca.common.bean.AlarmSetting;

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
}
