/*
 * Wraps a remote HTTP JSON service for devices identified by serial numbers. Each static method
 * builds request parameters or a path, performs one GET through HttpUtil against FaceServerHost,
 * and parses the body with Gson into a typed ServiceResult2. Query-string methods put their fields
 * in a map together with format=json, while the association methods encode user and device ids as
 * URL path segments and append ?format=json themselves. Setter methods serialise their items to
 * JSON with Gson and pass that through RegexHelper.json2Jsv before sending. No state is kept
 * between calls besides the constant host, and every method returns a ServiceResult2 built with -1
 * when the body is null, empty or fails to parse.
 */
package unnamed;

import android.text.TextUtils;

import com.seldeno.homeca.common.bean.SigninEmailPushItem;
import com.seldeno.homeca.common.bean.SigninEmailPushItems;
import com.seldeno.homeca.common.bean.SigninPushItems;
import com.seldeno.homeca.common.bean.SigninPushItems2;
import com.seldeno.homeca.common.bean.SigninPushSet;
import com.seldeno.homeca.common.bean.SigninPushSet2;
import com.seldeno.homeca.common.bean.SigninUsers;
import com.seldeno.homeca.common.services.ServiceResult2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valratix.quickform.helper.RegexHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FaceServerApi {
	/**
	 * Base URL read once from the system property homeca.face.url when the class loads, falling
	 * back to the default given here; every endpoint path is appended to it.
	 */
	private static final String FaceServerHost = System.getProperty("homeca.face.url", "http://api.cloudcam.example");

	/**
	 * Fetches the user list for one device serial, returning the parsed service reply or a -1
	 * result on an empty reply or a parse failure.
	 */
	public static ServiceResult2<SigninUsers> getAllUserInfo(String DevSn)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("DevSn", DevSn);
		params.put("format", "json");
		String json = HttpUtil.httpGet(FaceServerHost + "/api/getalluserinfo", params);
		// TextUtils.isEmpty treats both null and a zero-length string as empty, so a failed or
		// blank request goes straight to the -1 result.
		if(!TextUtils.isEmpty(json))
		{
			Gson gson = GsonHelper.getGson();
			try {
				// The anonymous TypeToken subclass captures the full generic type
				// ServiceResult2<SigninUsers>, which Gson needs to build the typed nested payload
				// rather than plain maps.
				return gson.fromJson(json, new TypeToken<ServiceResult2<SigninUsers>>() {
				}.getType());
			} catch(Exception er)
			{
				// A malformed body is only printed; control falls through to the -1 result below.
				er.printStackTrace();
			}
		}
		return new ServiceResult2<SigninUsers>(-1);
	}

	/**
	 * 设置监控推送地址
	 */
	public static ServiceResult2<String> setTrapRecordEmailPush(String DevSn,String PlatformUserId,List<SigninEmailPushItem> items)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("DevSn", DevSn);
		params.put("PlatformUserId", PlatformUserId);
		params.put("format", "json");
		Gson gson = GsonHelper.getGson();
		// The item list becomes a JSON array through the same Gson instance later used to parse
		// the reply, is converted by RegexHelper.json2Jsv, and is sent as the EmailPushs query
		// value.
		params.put("EmailPushs", RegexHelper.json2Jsv(gson.toJson(items)));
		String json = HttpUtil.httpGet(FaceServerHost + "/api/settraprecordemailpush", params);
		if(!TextUtils.isEmpty(json))
		{
			try {
				return gson.fromJson(json, new TypeToken<ServiceResult2<String>>() {
				}.getType());
			} catch(Exception er)
			{
				er.printStackTrace();
			}
		}
		return new ServiceResult2<String>(-1);
	}
	/**
	 * 获取监控推送地址
	 */
	public static ServiceResult2<SigninEmailPushItems> getTrapRecordEmailPush(String DevSn,String PlatformUserId)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("DevSn", DevSn);
		params.put("PlatformUserId", PlatformUserId);
		params.put("format", "json");
		String json = HttpUtil.httpGet(FaceServerHost + "/api/gettraprecordemailpush", params);
		if(!TextUtils.isEmpty(json))
		{
			Gson gson = GsonHelper.getGson();
			try {
				return gson.fromJson(json, new TypeToken<ServiceResult2<SigninEmailPushItems>>() {
				}.getType());
			} catch(Exception er)
			{
				er.printStackTrace();
			}
		}
		return new ServiceResult2<SigninEmailPushItems>(-1);
	}

	/**
	 * Same flow as setTrapRecordEmailPush, but the list of SigninPushSet goes in the Pushes
	 * parameter to the settraprecordpush endpoint.
	 */
	public static ServiceResult2<String>  setTrapRecordPush(String DevSn,String PlatformUserId,List<SigninPushSet> items)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("DevSn", DevSn);
		params.put("PlatformUserId", PlatformUserId);
		params.put("format", "json");
		Gson gson = GsonHelper.getGson();
		params.put("Pushes", RegexHelper.json2Jsv(gson.toJson(items)));
		String json = HttpUtil.httpGet(FaceServerHost + "/api/settraprecordpush", params);
		if(!TextUtils.isEmpty(json))
		{
			try {
				return gson.fromJson(json, new TypeToken<ServiceResult2<String>>() {
				}.getType());
			} catch(Exception er)
			{
				er.printStackTrace();
			}
		}
		return new ServiceResult2<String>(-1);
	}
	
	/**
	 * Reads push settings back under the same DevSn and PlatformUserId keys that setTrapRecordPush
	 * writes with.
	 */
	public static ServiceResult2<SigninPushItems> getTrapRecordPush(String DevSn,String PlatformUserId)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("DevSn", DevSn);
		params.put("PlatformUserId", PlatformUserId);
		params.put("format", "json");
		String json = HttpUtil.httpGet(FaceServerHost + "/api/gettraprecordpush", params);
		if(!TextUtils.isEmpty(json))
		{
			Gson gson = GsonHelper.getGson();
			try {
				return gson.fromJson(json, new TypeToken<ServiceResult2<SigninPushItems>>() {
				}.getType());
			} catch(Exception er)
			{
				er.printStackTrace();
			}
		}
		return new ServiceResult2<SigninPushItems>(-1);
	}
	
	/**
	 * 设置关联关系
	 */
	public static ServiceResult2<String>  settrapassociate(String UserId,String TrapSn,List<String> FaceSns)
	{
		// Starts as the bare endpoint; if encoding throws, the request goes to this URL with no
		// path segments and no format parameter.
		String url=FaceServerHost+"/api/settrapassociate";
		try {
			// URLEncoder encodes each id so characters such as / or spaces cannot split or break
			// the path segments.
			url=FaceServerHost+"/api/settrapassociate/"+URLEncoder.encode(UserId, "UTF-8")+"/"+URLEncoder.encode(TrapSn, "UTF-8")+"/";
			StringBuilder sb=new StringBuilder();
		    // Joins the serials with commas and wraps them in brackets, so the list a, b becomes
		    // [a,b] with no quotes around items, and an empty list becomes [].
		    for (String str : FaceSns) {
		        if(sb.length()>0){
		            sb.append(",");
		        }
		        sb.append(str);
		    }
			sb.insert(0, "[");
			sb.append("]");
			// The bracketed list is encoded as one path segment, so [a,b] becomes %5Ba%2Cb%5D, and
			// the format parameter is appended to the URL directly.
			url+=URLEncoder.encode(sb.toString(),"UTF-8")+"?format=json";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// All parameters are already in the URL, so null is passed as the parameter map.
		String json = HttpUtil.httpGet(url,null);
		if(!TextUtils.isEmpty(json))
		{
			Gson gson = GsonHelper.getGson();
			try {
				return gson.fromJson(json, new TypeToken<ServiceResult2<String>>() {
				}.getType());
			} catch(Exception er)
			{
				er.printStackTrace();
			}
		}
		return new ServiceResult2<String>(-1);
	}
	/**
	 * 获取门禁关联的人脸设备列表
	 */
	public static ServiceResult2<List<String>>  getassociatebytrap(String UserId,String TrapSn)
	{
		String url=FaceServerHost+"/api/getassociatebytrap";
		try {
			// Both ids become encoded path segments in user-then-device order, and the reply
			// payload is parsed as a list of strings.
			url=FaceServerHost+"/api/getassociatebytrap/"+URLEncoder.encode(UserId, "UTF-8")+"/"+URLEncoder.encode(TrapSn, "UTF-8")+"?format=json";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String json = HttpUtil.httpGet(url,null);
		if(!TextUtils.isEmpty(json))
		{
			Gson gson = GsonHelper.getGson();
			try {
				return gson.fromJson(json, new TypeToken<ServiceResult2<List<String>>>() {
				}.getType());
			} catch(Exception er)
			{
				er.printStackTrace();
			}
		}
		return new ServiceResult2<List<String>>(-1);
	}
	/**
	 * 获取人脸关联的门禁设备列表
	 */
	public static ServiceResult2<String>  getassociatebydevice(String UserId,String TrapSn)
	{
		String url=FaceServerHost+"/api/getassociatebydevice";
		try {
			// Same path shape as getassociatebytrap, with the second argument in the second
			// segment, but the reply payload is parsed as a single string.
			url=FaceServerHost+"/api/getassociatebydevice/"+URLEncoder.encode(UserId, "UTF-8")+"/"+URLEncoder.encode(TrapSn, "UTF-8")+"?format=json";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String json = HttpUtil.httpGet(url,null);
		if(!TextUtils.isEmpty(json))
		{
			Gson gson = GsonHelper.getGson();
			try {
				return gson.fromJson(json, new TypeToken<ServiceResult2<String>>() {
				}.getType());
			} catch(Exception er)
			{
				er.printStackTrace();
			}
		}
		return new ServiceResult2<String>(-1);
	}

	/**
	 * 获取监控推送设置
	 */
	public static ServiceResult2<SigninPushItems2> getTrapRecordPush2(String DevSn,String PlatformUserId)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("DevSn", DevSn);
		params.put("PlatformUserId", PlatformUserId);
		params.put("format", "json");
		// Uses the v2 endpoint and parses into SigninPushItems2, the read counterpart of
		// setTrapRecordPushV2.
		String json = HttpUtil.httpGet(FaceServerHost + "/api/gettraprecordpushv2", params);
		if(!TextUtils.isEmpty(json))
		{
			Gson gson = GsonHelper.getGson();
			try {
				return gson.fromJson(json, new TypeToken<ServiceResult2<SigninPushItems2>>() {
				}.getType());
			} catch(Exception er)
			{
				er.printStackTrace();
			}
		}
		return new ServiceResult2<SigninPushItems2>(-1);
	}
	/**
	 * 推送规则
	 */
	public static ServiceResult2<Integer> getpushrule(String DevSn,String UserId)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("DevSn", DevSn);
		// Both rule methods send the id under the key UserId rather than PlatformUserId.
		params.put("UserId", UserId);
		params.put("format", "json");
		String json = HttpUtil.httpGet(FaceServerHost + "/api/getpushrule", params);
		if(!TextUtils.isEmpty(json))
		{
			Gson gson = GsonHelper.getGson();
			try {
				// The rule is read back as an Integer payload.
				return gson.fromJson(json, new TypeToken<ServiceResult2<Integer>>() {
				}.getType());
			} catch(Exception er)
			{
				er.printStackTrace();
			}
		}
		return new ServiceResult2<Integer>(-1);
	}
	/**
	 * 设置推送规则
	 */
	public static ServiceResult2<String> setpushrule(String DevSn,String UserId,boolean State)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("DevSn", DevSn);
		params.put("UserId", UserId);
		params.put("format", "json");
		// The boolean is sent as the string 1 for true and 0 for false.
		params.put("State", State?"1":"0");
		String json = HttpUtil.httpGet(FaceServerHost + "/api/setpushrule", params);
		if(!TextUtils.isEmpty(json))
		{
			Gson gson = GsonHelper.getGson();
			try {
				return gson.fromJson(json, new TypeToken<ServiceResult2<String>>() {
				}.getType());
			} catch(Exception er)
			{
				er.printStackTrace();
			}
		}
		return new ServiceResult2<String>(-1);
	}
	
	
	public static ServiceResult2<String>  setTrapRecordPushV2(String DevSn,String PlatformUserId,SigninPushSet2 item)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("DevSn", DevSn);
		params.put("PlatformUserId", PlatformUserId);
		params.put("format", "json");
		Gson gson = GsonHelper.getGson();
		// Unlike setTrapRecordPush, this sends one SigninPushSet2 object rather than a list, under
		// the Push parameter.
		params.put("Push", RegexHelper.json2Jsv(gson.toJson(item)));
		String json = HttpUtil.httpGet(FaceServerHost + "/api/settraprecordpushv2", params);
		if(!TextUtils.isEmpty(json))
		{
			try {
				return gson.fromJson(json, new TypeToken<ServiceResult2<String>>() {
				}.getType());
			} catch(Exception er)
			{
				er.printStackTrace();
			}
		}
		return new ServiceResult2<String>(-1);
	}
}
