package unnamed;

import com.google.gson.reflect.TypeToken;
import com.seldeno.homeca.common.bean.SmokeLog;
import com.seldeno.homeca.common.services.ServiceResult2;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Client of the smoke detector server. Every call is a JSON POST to {base}{name}; the reply is
 * JSON {"Code":0, "Msg":"", "Data":...}, read straight into a ServiceResult2.
 * The base URL is the system property "homeca.smoke.url".
 */
public class SmokeApi
{
	public static String baseUrl = System.getProperty("homeca.smoke.url", "http://127.0.0.1:8080/smoke/");

	private static <T> ServiceResult2<T> post(String name, Map<String, Object> params, Type type)
	{
		try
		{
			String reply = HttpUtil.httpStr("POST", baseUrl + name, "application/json", null, null, params, null, null).getData();
			ServiceResult2<T> result = GsonHelper.getGson().fromJson(reply, type);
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

	/** Binds a detector (serial number sn) to the account, with the camera and place it sits at. */
	public static ServiceResult2<String> bind(String pkg, String account, String phone, String camerain, String sn, String name,
			double longitude, double latitude, String address)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Pkg", pkg);
		params.put("Account", account);
		params.put("Phone", phone);
		params.put("CameraIN", camerain);
		params.put("Sn", sn);
		params.put("Name", name);
		params.put("Longitude", longitude);
		params.put("Latitude", latitude);
		params.put("Address", address);
		return post("bind", params, new TypeToken<ServiceResult2<String>>() {}.getType());
	}

	/** Removes the account's binding of the detector with this id. */
	public static ServiceResult2<String> unbind(String pkg, String account, int id)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Pkg", pkg);
		params.put("Account", account);
		params.put("Id", id);
		return post("unbind", params, new TypeToken<ServiceResult2<String>>() {}.getType());
	}

	/**
	 * The detector's log of the given day, newest first: limit entries from offset; abnormal
	 * keeps only faults and alarms.
	 */
	public static ServiceResult2<List<SmokeLog>> log(String pkg, int id, Date date, int offset, int limit, boolean abnormal)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Pkg", pkg);
		params.put("Id", id);
		params.put("Date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date));
		params.put("Offset", offset);
		params.put("Limit", limit);
		params.put("Abnormal", abnormal);
		return post("log", params, new TypeToken<ServiceResult2<List<SmokeLog>>>() {}.getType());
	}
}
