package com.seldeno.homeca.common.services;

import com.google.gson.reflect.TypeToken;
import com.seldeno.homeca.common.bean.CustomerStatistics;
import com.seldeno.homeca.common.newtask.TaskResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.GsonHelper;
import unnamed.HttpUtil;

/**
 * Client of the people-counter statistics server. A JSON POST to {base}customerstatistics; the
 * reply is JSON {"Code":0, "Msg":"", "Data":[{"Day":..., "TrafficIn":...}, ...]}.
 * The base URL is the system property "homeca.dkb.url".
 */
public class DkbService
{
	public static String baseUrl = System.getProperty("homeca.dkb.url", "http://127.0.0.1:8080/dkb/");

	/**
	 * Visitor counts of the counter camerain around date: type 1 by hour of that day ("HH:mm"),
	 * 2 by day of its week, 3 by day of its month ("yyyy-MM-dd"). OK carries a
	 * List&lt;CustomerStatistics&gt;, FAILED the server's message.
	 */
	public static ServiceResult customerStatistics(Date date, String camerain, int type)
	{
		ServiceResult result = new ServiceResult();
		result.setResultCode(TaskResult.FAILED);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date));
		params.put("CameraIN", camerain);
		params.put("Type", type);
		try
		{
			String reply = HttpUtil.httpStr("POST", baseUrl + "customerstatistics", "application/json", null, null, params, null, null).getData();
			ServiceResult2<List<CustomerStatistics>> sr = GsonHelper.getGson().fromJson(reply,
					new TypeToken<ServiceResult2<List<CustomerStatistics>>>() {}.getType());
			if (sr == null)
			{
				return result;
			}
			result.setMsg(sr.getMsg());
			if (sr.getCode() == 0 && sr.getData() != null)
			{
				result.setResultCode(TaskResult.OK);
				result.setReturnData(sr.getData());
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
}
