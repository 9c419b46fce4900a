package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldeno.homeca.common.bean.WeixinShareModel;
import com.seldeno.homeca.common.services.ServiceResult2;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Client of the time-limited live-view share server. Every call is a JSON POST to
 * {base}/weixinshare/{name}; the reply is a ServiceResult2 in JSON ({"Code":0, "Msg":..,
 * "Data":..}). The base URL is the system property "homeca.weixinshare.url".
 */
public final class WeixinShareService
{
	public static String baseUrl = System.getProperty("homeca.weixinshare.url", "http://127.0.0.1:8080/weixinshare/");

	private static <T> ServiceResult2<T> post(String name, Map<String, Object> params, Type type)
	{
		try
		{
			String json = HttpUtil.httpStr("POST", baseUrl + name, "application/json", null, null, params, null, null).getData();
			if (!TextUtils.isEmpty(json))
			{
				ServiceResult2<T> result = GsonHelper.getGson().fromJson(json, type);
				if (result != null)
				{
					return result;
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return new ServiceResult2<T>(-1);
	}

	private static Map<String, Object> toParams(WeixinShareModel model)
	{
		Gson gson = GsonHelper.getGson();
		return gson.fromJson(gson.toJson(model), new TypeToken<Map<String, Object>>() {
		}.getType());
	}

	/** The camera's current share of this account (Code 0 with the share, else no share). */
	public static ServiceResult2<WeixinShareModel> getShare(String userCelId, String cameraIn)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserCelId", userCelId);
		params.put("CameraIn", cameraIn);
		return post("getshare", params, new TypeToken<ServiceResult2<WeixinShareModel>>() {
		}.getType());
	}

	/** Creates a share; Data is the new share's id. */
	public static ServiceResult2<String> addShare(WeixinShareModel model)
	{
		return post("addshare", toParams(model), new TypeToken<ServiceResult2<String>>() {
		}.getType());
	}

	public static ServiceResult2<String> modifyShare(WeixinShareModel model)
	{
		return post("modifyshare", toParams(model), new TypeToken<ServiceResult2<String>>() {
		}.getType());
	}

	public static ServiceResult2<String> closeShare(String id)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Id", id);
		return post("closeshare", params, new TypeToken<ServiceResult2<String>>() {
		}.getType());
	}
}
