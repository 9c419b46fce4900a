/*
 * Holds process-wide settings for the cloud API: server hosts, app credentials, client type and
 * network timeouts, most of them mutable statics read elsewhere.
 */
package com.cn21.sdk.ecloud.netapi;

import com.cn21.sdk.android.util.DLog;

/**
 * @description 云盘应用程序接口配置信息
 */
public final class ECloudConfig {
	
	static public boolean		DEBUG = false;					// 调试标识
	
	static public final String		PLATFORM_SERVER_HOST = "http://api.cloud.189.cn/";
	static public final String		SECURED_PLATFORM_SERVER_HOST = "https://api.cloud.189.cn/";
	
	static public final String		MICROBLOG_OAUTH_URL = "http://api.cloud.189.cn/microblogOAuthRedirect.action";	// 微博类应用使用的认证URL
	/**
	 * Null until ECloudServiceFactory.init stores the caller's key and secret.
	 */
	static public String 		msAppKey = null;
	static public String 		msAppSecret = null;
	static public String 		msSessionKeyName = "AccessToken";
	
	static public String		CLIENTTYPE = "TELEANDROID";
	
	
	
	//网络访问相关
	static public int 		DEFAULT_SEND_TIMEOUT = 10000;		// 默认发送超时
	static public int 		DEFAULT_RECEIVE_TIMEOUT = 15000;	// 默认接收超时
	static public int 		DEFAULT_CONNECTION_TIMEOUT = 5000;	// 连接超时
	static public String 	mPluginType = "unknow";
	
	
	/**
	 * Keeps DEBUG and DLog's debug flag in step; assigning DEBUG directly would leave DLog
	 * unchanged.
	 */
	public static void setDebugMode(boolean isDebuggable) {
		DEBUG = isDebuggable;
		DLog.setInDebugMode(isDebuggable);
	}
}
