package com.seldeno.homeca.common.services;

import java.util.HashMap;
import java.util.Map;

import unnamed.GsonHelper;
import unnamed.HttpUtil;

/**
 * Client of the camera firmware server: GET {base}/{call}?Uid=..., JSON replies. A failed call
 * gives a result whose getResult() is 0. The base URL is the system property
 * "homeca.update.url".
 */
public class UpdateService
{
	public static String baseUrl = System.getProperty("homeca.update.url", "http://127.0.0.1:8080/firmware/");

	/** Versions of a device: Result 1 = answered; Version empty = device offline. */
	public static class ResultGetDeviceSoft
	{
		private int Result;
		private String Version;
		private String UpdateVersion;
		private String IsUpdate;

		public int getResult()
		{
			return Result;
		}

		public String getVersion()
		{
			return Version;
		}

		public String getUpdateVersion()
		{
			return UpdateVersion;
		}

		public String getIsUpdate()
		{
			return IsUpdate;
		}
	}

	/** Result 1 = the device was told to update. */
	public static class ResultSetDeviceUpdate
	{
		private int Result;

		public int getResult()
		{
			return Result;
		}
	}

	/** UpdateStatus: 1 downloading, 2 downloaded, 3 download failed, 4 updating, 5 updated, 6 update failed. */
	public static class ResultGetDeviceUpdateStatus
	{
		private int Result;
		private int UpdateStatus;

		public int getResult()
		{
			return Result;
		}

		public int getUpdateStatus()
		{
			return UpdateStatus;
		}
	}

	public static ResultGetDeviceSoft getDeviceSoft(String uid)
	{
		return call("getdevicesoft", uid, ResultGetDeviceSoft.class);
	}

	public static ResultSetDeviceUpdate setDeviceUpdate(String uid)
	{
		return call("setdeviceupdate", uid, ResultSetDeviceUpdate.class);
	}

	public static ResultGetDeviceUpdateStatus getDeviceUpdateStatus(String uid)
	{
		return call("getdeviceupdatestatus", uid, ResultGetDeviceUpdateStatus.class);
	}

	private static <T> T call(String name, String uid, Class<T> type)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Uid", uid);
		T result = null;
		try
		{
			result = GsonHelper.getGson().fromJson(HttpUtil.httpGet(baseUrl + name, params), type);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		if (result == null)
		{
			try
			{
				result = type.newInstance();
			} catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		}
		return result;
	}
}
