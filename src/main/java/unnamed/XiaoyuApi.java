package unnamed;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Client of the video-phone cloud server. Every call is a JSON POST to {base}{name}; the reply is
 * JSON {"Code":0, "Msg":"", "Data":...}. The base URL is the system property "homeca.xiaoyu.url".
 */
public class XiaoyuApi
{
	public static String baseUrl = System.getProperty("homeca.xiaoyu.url", "http://127.0.0.1:8080/xiaoyu/");

	/** The reply's "Data" when its "Code" is 0, else null. */
	private static Object post(String name, Map<String, Object> params)
	{
		try
		{
			String reply = HttpUtil.httpStr("POST", baseUrl + name, "application/json", null, null, params, null, null).getData();
			JSONObject jo = new JSONObject(reply);
			return jo.optInt("Code", -1) == 0 ? jo.opt("Data") : null;
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/** Logs the account in; the account's details ("name", "securityKey"), null on failure. */
	public static JSONObject login(String account, String password)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Account", account);
		params.put("Password", password);
		Object data = post("login", params);
		return data instanceof JSONObject ? (JSONObject) data : null;
	}

	/** The serial number of the device whose code was scanned; "" when it is not known. */
	public static String fetchNemosSn(String bar)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Bar", bar);
		Object data = post("nemosn", params);
		return data instanceof String ? (String) data : "";
	}

	/** Whether scanned text can be a device code at all: some text without blanks. */
	public static boolean isValidBar(String content)
	{
		return content != null && content.length() > 0 && !content.matches(".*\\s.*");
	}
}
