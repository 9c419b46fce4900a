/*
 * Talks to a JSON REST server for alarms, push settings, and a business account's registration and
 * orders. Each public call builds a parameter map, posts it through post(), parses the reply with
 * parse() and reduces it with code() and data(). A failure at any step becomes null or the code
 * "-1" rather than an exception. Several calls also write shared state on
 * HomecaApplication.instance: login stores the business phone that businessAccount() reads, and
 * login and searches refill the application's plan and order lists and its page count, so screens
 * read those lists after the call returns.
 */
package unnamed;

import android.content.Context;
import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.seldeno.homeca.common.bean.AlarmInfoCondition;
import com.seldeno.homeca.common.bean.AlarmSetting;
import com.seldeno.homeca.common.bean.BusinessUserInfo;
import com.seldeno.homeca.common.bean.BussinessInfo;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.ClientPush;
import com.seldeno.homeca.common.bean.OrderInfo;
import com.seldeno.homeca.common.bean.ServicePlansGroup;
import com.seldeno.homeca.common.bean.ServicePlansProvince;
import com.seldeno.homeca.common.bean.TraceOrderInfo;
import com.seldeno.homeca.common.bean.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Client of the alarm/push and business REST server. Every call is a JSON POST to
 * {base}/serverapi/{name}; the reply is JSON {"Code":"0", "Content":..., "Data":...}.
 * The base URL is the system property "homeca.serverapi.url".
 */
public class ServerApi
{
	/**
	 * Names are appended directly, so the base URL has to end with a slash. It is read from the
	 * system property when the class loads, and it can be reassigned later because it is public
	 * and not final.
	 */
	public static String baseUrl = System.getProperty("homeca.serverapi.url", "http://127.0.0.1:8080/serverapi/");

	private String post(String name, Map<String, Object> params)
	{
		try
		{
			// Posts with content type application/json. Any exception, including a failed
			// connection, is logged and gives null, which parse() turns into null and code() into
			// "-1".
			return HttpUtil.httpStr("POST", baseUrl + name, "application/json", null, null, params, null, null).getData();
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	private static JsonObject parse(String reply)
	{
		try
		{
			// A parse error, or a reply that is not a JSON object such as an array or a bare
			// string, gives null.
			JsonElement element = JsonParser.parseString(reply);
			return element.isJsonObject() ? element.getAsJsonObject() : null;
		} catch (Exception e)
		{
			return null;
		}
	}

	/** The reply's "Code" as text, "-1" when there is no readable reply. */
	private static String code(JsonObject reply)
	{
		if (reply == null || !reply.has("Code") || reply.get("Code").isJsonNull())
		{
			return "-1";
		}
		// Code comes back as text whether the server sends a string or a number; e.g. 0 and "0"
		// both give "0".
		return reply.get("Code").getAsString();
	}

	private static JsonElement data(JsonObject reply)
	{
		// Data may be missing, JSON null or of any JSON type, so callers check it themselves.
		return reply == null ? null : reply.get("Data");
	}

	/**
	 * The alarm web service: 16 sets the push state (ClientPush), 17 reads it, 18 looks up TXB
	 * bindings (GetTxbBind). Returns the raw JSON reply, null when it fails.
	 */
	public String callAlarmWebService(int type, String json)
	{
		// The Data entry carries the inner request as a JSON string, not as a nested object.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Type", type);
		params.put("Data", json);
		return post("alarm", params);
	}

	/** Turns push off for this device and account. */
	public void pushLogout(Context context)
	{
		// The push ids are read through ActivityHelper by key, and an empty account is sent when
		// no user is logged in.
		ActivityHelper store = new ActivityHelper(context);
		User user = HomecaApplication.instance.getCurrentUser();
		ClientPush clientPush = new ClientPush();
		clientPush.setPush(false);
		clientPush.setAppId(store.getValueByKey("app_id"));
		clientPush.setPushUserId(store.getValueByKey("user_id"));
		clientPush.setPushChannelId(store.getValueByKey("channel_id"));
		clientPush.setAccount(user == null ? "" : user.getUsername());
		// Type 16 with push false turns push off; the reply is not read, so the caller learns
		// nothing about success.
		callAlarmWebService(16, GsonHelper.getGson().toJson(clientPush));
	}

	/** Raw JSON reply: {"Code":"0","Content":"{PageCount, Alarms:[...]}"}. */
	public String queryAlarmInfo(AlarmInfoCondition condition)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		// The condition is sent as a JSON string with its null fields left out.
		params.put("Condition", JsonHelper.toJSON(condition, false));
		return post("queryalarminfo", params);
	}

	/** Deletes every alarm the condition names; the reply's code ("0" on success). */
	public String clearAlarmInfo(AlarmInfoCondition condition)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Condition", JsonHelper.toJSON(condition, false));
		return code(parse(post("clearalarminfo", params)));
	}

	/** Deletes one alarm by its guid; the reply's code ("0" on success). */
	public String delAlarm(String alarmId)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("AlarmId", alarmId);
		return code(parse(post("delalarm", params)));
	}

	/** The camera's alarm setting, null when the server has none or fails. */
	public AlarmSetting queryAlarmSetting(CameraInfo cameraInfo)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Uid", cameraInfo.getPureCamerain());
		JsonObject reply = parse(post("queryalarmsetting", params));
		// A non-zero code, a missing reply, or an absent or null Data all give null; otherwise
		// Data is passed as JSON text to the AlarmSetting constructor.
		if (!"0".equals(code(reply)) || data(reply) == null || data(reply).isJsonNull())
		{
			return null;
		}
		return new AlarmSetting(data(reply).toString());
	}

	/** Stores the alarm setting; the reply's code ("0" on success). */
	public String modifyAlarm(AlarmSetting alarmSetting)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Setting", JsonHelper.toJSON(alarmSetting, false));
		return code(parse(post("modifyalarm", params)));
	}

	private static String businessAccount()
	{
		BusinessUserInfo bui = HomecaApplication.instance.getBui();
		// Null when no business user is held, in which case business calls put a null MobilePhone
		// into their parameters.
		return bui == null ? null : bui.getMobilePhone();
	}

	/** Business login; "0" also keeps the account's payout details in getBi() and its group and province plans. */
	public String LoginBusiness(String mobilePhone, String password)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("MobilePhone", mobilePhone);
		params.put("Password", password);
		JsonObject reply = parse(post("loginbusiness", params));
		String code = code(reply);
		// Shared state is written only when the code is "0" and Data is an object; otherwise the
		// held account, the details and the plan lists stay as they were.
		if ("0".equals(code) && data(reply) != null && data(reply).isJsonObject())
		{
			// The phone is kept so that later business calls can send it through
			// businessAccount().
			HomecaApplication.instance.getBui().setMobilePhone(mobilePhone);
			copyBi(GsonHelper.getGson().fromJson(data(reply), BussinessInfo.class));
			// Each plan list is cleared and refilled from its array, so a missing or non-array
			// entry leaves that list empty.
			fillList(data(reply).getAsJsonObject().get("GroupPlans"), HomecaApplication.instance.getServicePlansPGroupList(), ServicePlansGroup.class);
			fillList(data(reply).getAsJsonObject().get("ProvincePlans"), HomecaApplication.instance.getServicePlansProviceList(), ServicePlansProvince.class);
		}
		return code;
	}

	private static void copyBi(BussinessInfo from)
	{
		BussinessInfo bi = HomecaApplication.instance.getBi();
		// Only fields present in the reply overwrite the held details, so values from earlier
		// calls survive when a key is absent.
		if (from.getPageCount() != null) bi.setPageCount(from.getPageCount());
		if (from.getMessage() != null) bi.setMessage(from.getMessage());
		if (from.getPayMethod() != null) bi.setPayMethod(from.getPayMethod());
		if (from.getBestPayAccount() != null) bi.setBestPayAccount(from.getBestPayAccount());
		if (from.getAliPayAccount() != null) bi.setAliPayAccount(from.getAliPayAccount());
		if (from.getWeiXinAccount() != null) bi.setWeiXinAccount(from.getWeiXinAccount());
	}

	public String RegisterBuiness(String userName, String unitName, String code, byte[] picture, String mobilePhone, String provinceName)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserName", userName);
		params.put("UnitName", unitName);
		params.put("VerifyCode", code);
		// Picture bytes are sent as Base64 without line breaks, and a missing picture is sent as
		// an empty string.
		params.put("Picture", picture == null ? "" : Base64.encodeToString(picture, Base64.NO_WRAP));
		params.put("MobilePhone", mobilePhone);
		params.put("ProvinceName", provinceName);
		return code(parse(post("registerbusiness", params)));
	}

	public String Modifypwd(String mobilePhone, String password, String code)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("MobilePhone", mobilePhone);
		params.put("Password", password);
		params.put("VerifyCode", code);
		return code(parse(post("modifypwd", params)));
	}

	public String ModifyPrivateInfo(String payType, String bestPayAccount, String aliPayAccount, String weiXinAccount)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("MobilePhone", businessAccount());
		params.put("PayMethod", payType);
		params.put("BestPayAccount", bestPayAccount);
		params.put("AliPayAccount", aliPayAccount);
		params.put("WeiXinAccount", weiXinAccount);
		return code(parse(post("modifyprivateinfo", params)));
	}

	public String insertOrder(String userId, String servicePlan, String serviceLevel, String count, String datetime)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("MobilePhone", businessAccount());
		params.put("UserCelId", userId);
		params.put("ServicePlan", servicePlan);
		params.put("ServiceLevel", serviceLevel);
		params.put("Count", count);
		params.put("OrderDate", datetime);
		JsonObject reply = parse(post("insertorder", params));
		// A Message in the reply is stored in the held details whatever the code is.
		if (reply != null && reply.has("Message") && !reply.get("Message").isJsonNull())
		{
			HomecaApplication.instance.getBi().setMessage(reply.get("Message").getAsString());
		}
		return code(reply);
	}

	public String ModifyOrder(String userId, String servicePlan, String serviceLevel, String count, String datetime, String orderId)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("MobilePhone", businessAccount());
		params.put("UserCelId", userId);
		params.put("ServicePlan", servicePlan);
		params.put("ServiceLevel", serviceLevel);
		params.put("Count", count);
		params.put("OrderDate", datetime);
		params.put("Id", orderId);
		return code(parse(post("modifyorder", params)));
	}

	/** One page of orders into getOrderInfoList(), the page count into getBi(); the reply's code. */
	public String SearchOrder(String startTime, String stopTime, String pageIndex)
	{
		JsonObject reply = parse(post("searchorder", searchParams(startTime, stopTime, pageIndex)));
		String code = code(reply);
		// A reply with code "0" is never null, because code() gives "-1" for a null reply, so
		// fillList can read it directly.
		if ("0".equals(code))
		{
			fillList(reply, HomecaApplication.instance.getOrderInfoList(), OrderInfo.class);
		}
		return code;
	}

	/** One page of trace orders into getTraceOrderInfolist(); the reply's code. */
	public String SearchTraceOrder(String startTime, String stopTime, String pageIndex)
	{
		JsonObject reply = parse(post("searchtraceorder", searchParams(startTime, stopTime, pageIndex)));
		String code = code(reply);
		if ("0".equals(code))
		{
			fillList(reply, HomecaApplication.instance.getTraceOrderInfolist(), TraceOrderInfo.class);
		}
		return code;
	}

	private static Map<String, Object> searchParams(String startTime, String stopTime, String pageIndex)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		// Both order searches send these same four fields; only the endpoint differs.
		params.put("MobilePhone", businessAccount());
		params.put("StartTime", startTime);
		params.put("StopTime", stopTime);
		params.put("PageIndex", pageIndex);
		return params;
	}

	private static <T> void fillList(JsonObject reply, List<T> list, Class<T> type)
	{
		// PageCount is read from the top level of the reply, next to Data, not from inside it.
		if (reply.has("PageCount") && !reply.get("PageCount").isJsonNull())
		{
			HomecaApplication.instance.getBi().setPageCount(reply.get("PageCount").getAsString());
		}
		fillList(data(reply), list, type);
	}

	private static <T> void fillList(JsonElement rows, List<T> list, Class<T> type)
	{
		// The list is cleared first so it holds only this page; e.g. a Data array of 3 rows leaves
		// exactly 3 items, and a missing Data leaves none.
		list.clear();
		if (rows != null && rows.isJsonArray())
		{
			for (JsonElement row : (JsonArray) rows)
			{
				// Each row is mapped with the shared Gson, so date fields in a row must use its
				// date format.
				list.add(GsonHelper.getGson().fromJson(row, type));
			}
		}
	}

	/** An SMS code for the business account: type "1" registration, "2" password reset. */
	public String GetCode(String mobilePhone, String type)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("MobilePhone", mobilePhone);
		params.put("Type", type);
		return code(parse(post("getcode", params)));
	}

	/** Changes the logged-in business account's password. */
	public String ChangePwd(String oldPassword, String newPassword)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		// The account comes from the held business user, which LoginBusiness sets on success.
		params.put("MobilePhone", businessAccount());
		params.put("OldPassword", oldPassword);
		params.put("NewPassword", newPassword);
		return code(parse(post("changepwd", params)));
	}

	/** Deletes one order by its id. */
	public String DelOrder(String orderId)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("MobilePhone", businessAccount());
		params.put("Id", orderId);
		return code(parse(post("delorder", params)));
	}
}
