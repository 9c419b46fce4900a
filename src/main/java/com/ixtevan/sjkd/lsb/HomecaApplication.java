package com.ixtevan.sjkd.lsb;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.seldeno.homeca.common.bean.BusinessUserInfo;
import com.seldeno.homeca.common.bean.BussinessInfo;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.OrderInfo;
import com.seldeno.homeca.common.bean.TraceOrderInfo;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.services.Agent;
import com.seldeno.homeca.common.services.IAgentFactory;
import com.seldeno.homeca.common.ui.LoginActivity_;

import unnamed.ActivityHelper;

/**
 * The application: holds the one logged-in user and hands out the services of the user's agent.
 */
public class HomecaApplication extends Application {

	public static HomecaApplication instance;

	private User user;
	private String downloadUrl;

	public User getCurrentUser() {
		if (user == null) {
			user = new User();
		}
		return user;
	}

	/** The services of the current user's agent. */
	public IAgentFactory getAgentFactory() {
		return new Agent(getCurrentUser().getAgentid()).getAgentFactory();
	}

	/** Loads the stored login settings and device ids into the current user. */
	public void initUser() {
		ActivityHelper store = new ActivityHelper(this);
		User u = getCurrentUser();
		u.setLoginType(store.getValueByKey("login_type"));
		u.setAgentid(store.getValueByKey("organization"));
		u.setServicetype(store.getValueByKey("servicttype"));
		u.setUsername(store.getValueByKey("username"));
		u.setPassword(store.getValueByKey("password"));
		u.setCheckAccount(store.getValueByKey("check_account"));
		u.setCheckPassword(store.getValueByKey("check_pass"));
		u.setCheckAccountAuto(store.getValueByKey("check_login_auto"));
		u.setShowShare(store.getValueByKey("showshare"));
		u.setImsi(store.getValueByKey("imsi"));
		try {
			// The SIM's own IMSI once READ_PHONE_STATE is granted; the stored one otherwise.
			String imsi = ((android.telephony.TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getSubscriberId();
			u.setImsi1(imsi);
			if (imsi != null) {
				u.setImsi(imsi);
			}
		} catch (SecurityException e) {
			// not granted
		}
		u.setImei(PreferenceManager.getDefaultSharedPreferences(this).getString("imeiFake", ""));
		u.setWifiMac(store.getValueByKey("wifiMac"));
	}

	/** Ends the session: the next user starts empty until initUser or a login fills it. */
	public void logOut() {
		user = new User();
		cameraInfoLists.clear();
		bui = null;
		bi = null;
		orderInfoList.clear();
		traceOrderInfolist.clear();
	}

	/** Starts the screen after a login from the application context. */
	public void login(Intent intent) {
		// The login type, agent and device ids are kept for the next start's auto-login.
		getCurrentUser().save(this);
		getCurrentUser().saveDevice(this);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * A screen whose session the server no longer knows (114) goes back to login; true when it did.
	 */
	public boolean reStart(Intent intent) {
		Intent login = new Intent(this, LoginActivity_.class);
		login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(login);
		return true;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	/** The next page of the camera list to load. */
	public int listFlag = 1;
	/** The last page is loaded: a pull-up loads nothing more. */
	public boolean cacheOnly;
	private final java.util.Map<CameraInfo.CameraType, java.util.List<CameraInfo>> cameraInfoLists = new java.util.HashMap<CameraInfo.CameraType, java.util.List<CameraInfo>>();
	private CameraInfo hmCameraInfo;
	private BusinessUserInfo bui;
	private BussinessInfo bi;
	private final java.util.List<OrderInfo> orderInfoList = new java.util.ArrayList<OrderInfo>();
	private final java.util.List<TraceOrderInfo> traceOrderInfolist = new java.util.ArrayList<TraceOrderInfo>();

	public java.util.List<CameraInfo> getCameraInfoList(CameraInfo.CameraType type) {
		return cameraInfoLists.get(type);
	}

	public void setCameraInfoList(java.util.List<CameraInfo> list, CameraInfo.CameraType type) {
		setCameraInfoList(list, type, 1, true);
	}

	/** Page 1 replaces the cached list, a later page is appended. */
	public void setCameraInfoList(java.util.List<CameraInfo> list, CameraInfo.CameraType type, int page, boolean last) {
		java.util.List<CameraInfo> cached = cameraInfoLists.get(type);
		if (page <= 1 || cached == null) {
			cached = new java.util.ArrayList<CameraInfo>();
			cameraInfoLists.put(type, cached);
		}
		if (list != null) {
			cached.addAll(list);
		}
		listFlag = page + 1;
		cacheOnly = last;
	}

	/** The camera about to be watched. */
	public void setHM(CameraInfo cameraInfo) {
		hmCameraInfo = cameraInfo;
		hm = new com.seldeno.homeca.common.wlan.MediaFetchWrap(this, cameraInfo, null, null);
	}

	private com.seldeno.homeca.common.wlan.MediaFetchWrap hm;

	/** The camera about to be watched, wrapped for its device session. */
	public com.seldeno.homeca.common.wlan.MediaFetchWrap getHM() {
		return hm;
	}

	/** The logged-in business account. */
	public BusinessUserInfo getBui() {
		if (bui == null) {
			// Read back from the keys BusinessUserInfo.saveSet writes ("" when absent).
			ActivityHelper store = new ActivityHelper(this);
			bui = new BusinessUserInfo();
			bui.setMobilePhone(store.getValueByKey("BUSSINESS_NAME"));
			bui.setPassword(store.getValueByKey("BUSSINESS_PWD"));
			bui.setCheckAccount(store.getValueByKey("BUSSINESS_CHECKACCOUNT"));
			bui.setCheckPassword(store.getValueByKey("BUSSINESS_CHECKPWD"));
		}
		return bui;
	}

	/** The business account's details and order page count. */
	public BussinessInfo getBi() {
		if (bi == null) {
			bi = new BussinessInfo();
		}
		return bi;
	}

	public java.util.List<OrderInfo> getOrderInfoList() {
		return orderInfoList;
	}

	public java.util.List<TraceOrderInfo> getTraceOrderInfolist() {
		return traceOrderInfolist;
	}
	private boolean alarmConfirm;

	/** Whether alarms were waiting to be looked at; opening the alarm list clears it. */
	public boolean hasAlarmConfirm() {
		boolean had = alarmConfirm;
		alarmConfirm = false;
		return had;
	}

	private final java.util.List<com.seldeno.homeca.common.bean.ServicePlansGroup> servicePlansPGroupList = new java.util.ArrayList<com.seldeno.homeca.common.bean.ServicePlansGroup>();
	private final java.util.List<com.seldeno.homeca.common.bean.ServicePlansProvince> servicePlansProviceList = new java.util.ArrayList<com.seldeno.homeca.common.bean.ServicePlansProvince>();

	/** The business portal's group plans. */
	public java.util.List<com.seldeno.homeca.common.bean.ServicePlansGroup> getServicePlansPGroupList() {
		return servicePlansPGroupList;
	}

	/** The business portal's province plans. */
	public java.util.List<com.seldeno.homeca.common.bean.ServicePlansProvince> getServicePlansProviceList() {
		return servicePlansProviceList;
	}

	/** The last position found; the host has no location service, so none is ever found. */
	public com.baidu.location.BDLocation location;

	/** Starts looking for the position; without a location service nothing is found. */
	public void initLocation(android.content.Context context) {
	}

	public void stopLocation() {
	}

	/** The agent whose demo cameras the demo list shows: the current user's. */
	public String getDemoAgentId() {
		return getCurrentUser().getAgentid();
	}

	/** Reports the push ids that the push service has bound, with push on, in the background. */
	public void precessBaiduTask() {
		ActivityHelper store = new ActivityHelper(this);
		final com.seldeno.homeca.common.bean.ClientPush cp = new com.seldeno.homeca.common.bean.ClientPush();
		cp.setPushChannelId(store.getValueByKey("channel_id"));
		cp.setPushUserId(store.getValueByKey("user_id"));
		cp.setAppId(store.getValueByKey("app_id"));
		cp.setAccount(getCurrentUser().getUsername());
		cp.setPush(true);
		new Thread(new Runnable() {
			public void run() {
				new unnamed.ServerApi().callAlarmWebService(16, unnamed.GsonHelper.getGson().toJson(cp));
			}
		}).start();
	}

	/** How images are shown: cached in memory and on disk. */
	public com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	@Override
	public void onCreate() {
		super.onCreate();
		com.nostra13.universalimageloader.core.ImageLoader.getInstance()
				.init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(this));
	}
}
