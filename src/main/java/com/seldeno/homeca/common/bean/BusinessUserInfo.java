/*
 * Holds a business account's phone number, password, verification code and two check values.
 * saveSet persists four of these through an ActivityHelper built from the given Context, so it
 * must be called after the fields are filled.
 */
package com.seldeno.homeca.common.bean;

import android.content.Context;

import unnamed.ActivityHelper;

public class BusinessUserInfo {
	public String getPassword() {
		return Password;
	}

	public void setPassword(String value) {
		this.Password = value;
	}

	private String Password;

	public String getMobilePhone() {
		return MobilePhone;
	}

	public void setMobilePhone(String value) {
		this.MobilePhone = value;
	}

	private String MobilePhone;

	public String getVerifyCode() {
		return VerifyCode;
	}

	public void setVerifyCode(String value) {
		this.VerifyCode = value;
	}

	private String VerifyCode;

	public String getCheckPassword() {
		return checkPassword;
	}

	public void setCheckPassword(String checkPassword) {
		this.checkPassword = checkPassword;
	}

	private String checkPassword;

	public String getCheckAccount() {
		return checkAccount;
	}

	public void setCheckAccount(String checkAccount) {
		this.checkAccount = checkAccount;
	}

	private String checkAccount;

	/**
	 * 保存
	 * 
	 * @param context
	 */
	public void saveSet(Context context) {
		ActivityHelper config = new ActivityHelper(context);

		config.saveKeyValue("BUSSINESS_NAME", MobilePhone);
		config.saveKeyValue("BUSSINESS_PWD", Password);
		config.saveKeyValue("BUSSINESS_CHECKACCOUNT", checkAccount);
		config.saveKeyValue("BUSSINESS_CHECKPWD", checkPassword);
	}
}
