package com.seldeno.homeca.common.services;

import com.google.gson.reflect.TypeToken;
import com.seldeno.homeca.common.bean.GaodeCamera;
import com.seldeno.homeca.common.bean.GaodeCameraParam;
import com.seldeno.homeca.common.bean.GaodeCameraUpdateParam;

import java.util.List;

import unnamed.GsonHelper;
import unnamed.HttpUtil;

/**
 * Client of the camera-map server. Every call is a JSON POST of the parameter bean to
 * {base}{name}; the reply is JSON {"Code":0, "Msg":"", "Data":...}.
 * The base URL is the system property "homeca.gaode.url".
 */
public class GaodeCameraService
{
	public static String baseUrl = System.getProperty("homeca.gaode.url", "http://127.0.0.1:8080/gaode/");

	private static <T> ServiceResult2<T> post(String name, Object param, TypeToken<ServiceResult2<T>> type)
	{
		try
		{
			String reply = HttpUtil.httpStr("POST", baseUrl + name, "application/json", null, GsonHelper.getGson().toJson(param), null, null, null).getData();
			ServiceResult2<T> result = GsonHelper.getGson().fromJson(reply, type.getType());
			if (result != null)
			{
				return result;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return new ServiceResult2<T>(-1, "");
	}

	/** Puts (or moves) a camera on the map; true when the server took it. */
	public static boolean updateCaodeCameras(GaodeCameraUpdateParam param)
	{
		return post("updatecameras", param, new TypeToken<ServiceResult2<String>>() {}).getCode() == 0;
	}

	/** One page of the cameras inside the bounds of param; null when the query fails. */
	public static List<GaodeCamera> getGaodeCameras(GaodeCameraParam param)
	{
		ServiceResult2<List<GaodeCamera>> result = post("cameras", param, new TypeToken<ServiceResult2<List<GaodeCamera>>>() {});
		return result.getCode() == 0 ? result.getData() : null;
	}
}
