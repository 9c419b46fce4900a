/*
 * Serializable alarm record that can be built from a JSON string handed to JsonHelper.loadJSON, or
 * filled through its setters. The boxed fields start null, except AlertInSystem, which starts
 * true, and IsExprieAlarm and IsRead, which start false. getAlarmType turns the Rea code into a
 * string resource id for display. AlarmPage creates one instance per element of a page's Alarms
 * array through the JSON constructor.
 */
package com.seldeno.homeca.common.bean;

import com.ixtevan.sjkd.lsb.R;

import java.io.Serializable;

import unnamed.JsonHelper;

/**
 * 报警信息
 * 
 */
public class AlarmInfo implements Serializable {

	private String UserCelId = null;

	private String ContactName = null;

	private String ContactPhone = null;
	
	private String Address = null;
	
	private String Guid = null;
	
	private Boolean AlertInSystem = (Boolean) true;
	
	private Boolean IsExprieAlarm = (Boolean) false;
	
	private String Uid = null;

	private String UserName = null;

	private String Password = null;

	/**
	 * Reason code read by getAlarmType; it stays null until loaded or set.
	 */
	private Integer Rea = null;

	private Integer Io = null;

	private String SenderIp = null;

	private String SendTime = null;

	private Boolean IsRead = (Boolean) false;

	private Integer Id = null;
	
	/**
	 * Codes 1 and 2 get their own messages and any other value gets the generic one, so Rea 3
	 * yields other_alarm. The switch unboxes Rea, so calling this while Rea is still null throws
	 * NullPointerException.
	 */
	public int getAlarmType(){
		switch (Rea){
		case 1:
			return R.string.moving_alarm;
		case 2:
			return R.string.out_alarm;
		default:
			return R.string.other_alarm;
		}
	}
	

	public AlarmInfo() {
		super();
	}

	/**
	 * Field initialisers run before this body, so the defaults above still hold for any field that
	 * loadJSON does not assign.
	 */
	public AlarmInfo(String json) {
		JsonHelper.loadJSON(this, json);
	}

	public String getUserCelId() {
		return UserCelId;
	}

	public void setUserCelId(String userCelId) {
		UserCelId = userCelId;
	}

	public String getContactName() {
		return ContactName;
	}

	public void setContactName(String contactName) {
		ContactName = contactName;
	}

	public String getContactPhone() {
		return ContactPhone;
	}

	public void setContactPhone(String contactPhone) {
		ContactPhone = contactPhone;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getGuid() {
		return Guid;
	}

	public void setGuid(String guid) {
		Guid = guid;
	}

	public Boolean getAlertInSystem() {
		return AlertInSystem;
	}

	public void setAlertInSystem(Boolean alertInSystem) {
		AlertInSystem = alertInSystem;
	}

	public Boolean getIsExprieAlarm() {
		return IsExprieAlarm;
	}

	public void setIsExprieAlarm(Boolean isExprieAlarm) {
		IsExprieAlarm = isExprieAlarm;
	}

	public String getUid() {
		return Uid;
	}

	public void setUid(String uid) {
		Uid = uid;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public Integer getRea() {
		return Rea;
	}

	public void setRea(Integer rea) {
		Rea = rea;
	}

	public Integer getIo() {
		return Io;
	}

	public void setIo(Integer io) {
		Io = io;
	}

	public String getSenderIp() {
		return SenderIp;
	}

	public void setSenderIp(String senderIp) {
		SenderIp = senderIp;
	}

	public String getSendTime() {
		return SendTime;
	}

	public void setSendTime(String sendTime) {
		SendTime = sendTime;
	}

	public Boolean getIsRead() {
		return IsRead;
	}

	public void setIsRead(Boolean isRead) {
		IsRead = isRead;
	}

	public Integer getId() {
		return Id;
	}

	public void setId(Integer id) {
		Id = id;
	}

}
