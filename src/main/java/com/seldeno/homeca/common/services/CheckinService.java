package com.seldeno.homeca.common.services;

import com.google.gson.reflect.TypeToken;
import com.seldeno.homeca.common.bean.CheckInInfo;


import unnamed.GsonHelper;
import unnamed.HttpUtil;

/**
 * Client of the check-in server: a JSON POST of the CheckInInfo to {base}checkin; the reply is
 * JSON {"Code":0, "Msg":""}. The base URL is the system property "homeca.checkin.url".
 */
public class CheckinService
{
	public static String baseUrl = System.getProperty("homeca.checkin.url", "http://127.0.0.1:8080/checkin/");

	/** Records a check-in (user, camera, picture URL, place); true when the server took it. */
	public static boolean checkIn(CheckInInfo info)
	{
		try
		{
			String reply = HttpUtil.httpStr("POST", baseUrl + "checkin", "application/json", null, GsonHelper.getGson().toJson(info), null, null, null).getData();
			ServiceResult2<String> result = GsonHelper.getGson().fromJson(reply, new TypeToken<ServiceResult2<String>>() {}.getType());
			return result != null && result.getCode() == 0;
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
}
