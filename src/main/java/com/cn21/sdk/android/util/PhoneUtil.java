/*
 * Reads SIM, device and app details from TelephonyManager, Build and PackageManager, returning the
 * fallback string "unknow" where a value is missing. The is189, is186 and is188 checks combine
 * judgeSIM, which requires a ready SIM, with a comparison of getSimOperator against the MCC+MNC
 * constants.
 */
package com.cn21.sdk.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class PhoneUtil {
	/**
	 * Operator codes in the MCC+MNC form returned by TelephonyManager.getSimOperator.
	 */
	public static  final String CHINA_MOBILE ="46000";
	public static  final String CHINA_MOBILE2 ="46002";
	public static  final String CHINA_UNICOM ="46001";
	public static  final String CHINA_TELECOM ="46003";

	public static String  getSimOperator(Context context){
		TelephonyManager telephonyManager = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE));
		// An empty operator code, as reported when no operator is known, is treated like a missing
		// manager.
		if(telephonyManager != null && !"".equals(telephonyManager.getSimOperator())){
			return  telephonyManager.getSimOperator();
		}
		return "unknow";
	}
	
	public static String  getSimOperatorName(Context context){
		TelephonyManager telephonyManager = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE));
		if(telephonyManager != null && !"".equals(telephonyManager.getSimOperatorName())){
			return telephonyManager.getSimOperatorName();
		}
		return "unknow";
	} 
	
	
	public static String getImsi(Context context){
		String imsi = "";
		TelephonyManager mTelephonyMgr = (TelephonyManager) 
				context.getSystemService(Context.TELEPHONY_SERVICE);
		if(mTelephonyMgr != null){
			// With a manager present, the value comes from the platform as is and is not replaced
			// by the empty default.
			imsi = mTelephonyMgr.getSubscriberId();
		}	
		return imsi;
	}
	
	public static String getImei(Context context){
		String imei = "";
		TelephonyManager mTelephonyMgr = (TelephonyManager) 
				context.getSystemService(Context.TELEPHONY_SERVICE);
		if(mTelephonyMgr !=  null){
			imei = mTelephonyMgr.getDeviceId();
		}
		return imei;
	}
	
	public static String getModle(){
		String modle = Build.MODEL;
		if(TextUtils.isEmpty(modle)){
			// An empty model name is replaced by a fixed fallback so callers never get an empty
			// string.
			modle = "我";
		}
		return modle;
	}

	/**
	 *  获取当前sdk版本
	 */
	public static int getSdkVersion(){
		return Build.VERSION.SDK_INT;
	}	
	
	public static boolean is189(Context context){
		// judgeSIM comes first so an operator code read while the SIM is not ready does not count
		// as a match.
		if(judgeSIM(context)){
			if(CHINA_TELECOM.equals(getSimOperator(context))){
				return true;
			}
		}	
		return false;
	}
	
	public static boolean is186(Context context){
		if(judgeSIM(context)){
			if(CHINA_UNICOM.equals(getSimOperator(context))){
				return true;
			}
		}	
		return false;
	}
	
	public static boolean is188(Context context){
		if(judgeSIM(context)){
			String simOperator = getSimOperator(context);
			// Two codes map to this operator, so either one matches.
			if(CHINA_MOBILE.equals(simOperator) || CHINA_MOBILE2.equals(simOperator) ){
				return true;
			}
		}	
		return false;
	}
	/**
	 * 判断是否存在SIM卡
	 */
	public static boolean judgeSIM(Context context){
		boolean hasSim = false;
		// Any exception, including a null manager from getSystemService, leaves hasSim false.
		try
		{
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if(tm.getSimState() == TelephonyManager.SIM_STATE_READY)
				hasSim = true;
		}
		catch (Exception ex)
		{
			//判断SIM卡时出现异常则视为没有SIM卡
		}
		return hasSim;
	}	
	
	
	/**
	 * 获取应用版本信息
	 */
	public static String getAppVersionName(Context context) {
		// A null context, an unknown package name or an empty versionName all end with "unknow".
		if (context != null) {
			PackageInfo mPackageInfo = null;
			try {
				mPackageInfo = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (mPackageInfo != null && !TextUtils.isEmpty(mPackageInfo.versionName)) {
				return mPackageInfo.versionName;
			}
		}
		return "unknow";
	} 
	
}
