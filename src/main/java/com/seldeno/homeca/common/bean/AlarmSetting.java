/*
 * Holds one camera's alarm configuration as a Serializable record whose fields are wrapper types,
 * so null marks a value never set, apart from false or zero. The no-argument constructor leaves
 * every field null. The int constructor fills a preset through initAdd, but only when passed
 * INIT_ADD. The String constructor hands the instance to JsonHelper.loadJSON. initAdd writes
 * through the public setters, and isAlarming/setAlarming share the AlertInSystem field with
 * getAlertInSystem/setAlertInSystem.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

import unnamed.JsonHelper;

public class AlarmSetting implements Serializable {

	/**
	 * Fixed explicitly so the serialization identifier does not shift when the class shape
	 * changes; altering it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -272116342551427574L;

	/**
	 * Leaves every field null, so getMessagePortID in particular must not be called until
	 * MessagePortID has been set.
	 */
	public AlarmSetting() {

	}

	/**
	 * Only the exact value INIT_ADD (1) triggers initAdd: AlarmSetting(1) gets the preset, while
	 * AlarmSetting(0) or any other number acts like the no-argument constructor and leaves all
	 * fields null.
	 */
	public AlarmSetting(int addInit) {
		if (addInit == INIT_ADD)
			initAdd();
	}

	/**
	 * Assigns no field itself; the instance and the text go to JsonHelper.loadJSON, so which
	 * fields end up set depends entirely on that call.
	 */
	public AlarmSetting(String Init_JASON) {
		JsonHelper.loadJSON(this, Init_JASON);
	}

	/**
	 * 24-bit mask of the alarm hours, bit n for hour n.
	 */
	private Integer AlarmTime = null;

	/**
	 * initAdd does not touch this field, so it stays null even on an instance built with INIT_ADD.
	 */
	private Boolean FaceImageAlert = null;

	public Integer getAlarmTime() {
		return AlarmTime;
	}

	public void setAlarmTime(Integer value) {
		AlarmTime = value;
	}

	public Boolean getFaceImageAlert() {
		return FaceImageAlert;
	}

	public void setFaceImageAlert(Boolean value) {
		FaceImageAlert = value;
	}

	/**
	 * Sets the alert switches, schedule and delivery flags to a preset. Identity and contact
	 * fields such as UserCelID, CameraIN, AgentID, the phone numbers and AlertEmail are not
	 * touched and stay null on a fresh instance.
	 */
	private void initAdd() {
		// Going through setAlertInSystem means isAlarming also returns true afterwards, since both
		// read AlertInSystem.
		setAlertInSystem(true);
		setAlertServiceSartFrom("2013-01-01T00:00:00");
		setAlertServiceValidTo("2099-01-01T00:00:00");
		setAlertServiceJoinBy("102");
		// setMessagePortID takes an int, so after the preset getMessagePortID can be called
		// without unboxing a null.
		setMessagePortID(0);
		setCopyAlertMsg(false);
		setVoiceAlertInuse(false);
		setVoiceAlertStartFrom("0001-01-01T00:00:00");
		setVoiceAlertEndBy("0001-01-01T00:00:00");
		setCopyalertToEmail(false);
		setCopyalertToWechat(false);
		setMovingAlert(true);
		setDoorOpenAlert(true);
		setWindowOpenAlert(true);
		setCurtainAlert(true);
		setSmokeAlert(true);
		setWateringAlert(true);
		setGasAlert(true);
		// Time-of-day strings that together span the whole day; they are stored as text and never
		// parsed in this class.
		setAlertStartTime("00:00:00");
		setAlertEndTime("23:59:59");
		setDdnsURL("");
		// 16777215 is 2^24 − 1, so bits 0 through 23 are all set, which under the mask described
		// on AlarmTime selects every hour of the day.
		setAlarmTime(16777215);
	}

	/**
	 * Alias for getAlertInSystem: reads the same AlertInSystem field and returns null when it was
	 * never set.
	 */
	public Boolean isAlarming() {
		return AlertInSystem;
	}

	public void setAlarming(Boolean value) {
		AlertInSystem = value;
	}

	public String getUserCelID() {
		return UserCelID;
	}

	/**
	 * The only value that makes the int constructor call initAdd; the argument is compared to it
	 * with ==.
	 */
	public static final int INIT_ADD = 1;

	public void setUserCelID(String value) {
		UserCelID = value;
	}

	private String UserCelID = null;

	public String getCameraIN() {
		return CameraIN;
	}

	public void setCameraIN(String value) {
		CameraIN = value;
	}

	private String CameraIN = null;

	public String getAgentID() {
		return AgentID;
	}

	public void setAgentID(String value) {
		AgentID = value;
	}

	private String AgentID = null;

	public String getDdnsURL() {
		return DdnsURL;
	}

	public void setDdnsURL(String value) {
		DdnsURL = value;
	}

	private String DdnsURL = null;

	public String getCameraNickName() {
		return CameraNickName;
	}

	public void setCameraNickName(String value) {
		CameraNickName = value;
	}

	private String CameraNickName = null;

	public Boolean getAlertInSystem() {
		return AlertInSystem;
	}

	public void setAlertInSystem(Boolean value) {
		AlertInSystem = value;
	}

	private Boolean AlertInSystem = null;

	public String getAlertServiceSartFrom() {
		return AlertServiceSartFrom;
	}

	public void setAlertServiceSartFrom(String value) {
		AlertServiceSartFrom = value;
	}

	/**
	 * Kept as text; initAdd writes it in the form yyyy-MM-ddTHH:mm:ss, and nothing here checks or
	 * parses that format, the same holding for AlertServiceValidTo.
	 */
	private String AlertServiceSartFrom = null;

	public String getAlertServiceValidTo() {
		return AlertServiceValidTo;
	}

	public void setAlertServiceValidTo(String value) {
		AlertServiceValidTo = value;
	}

	private String AlertServiceValidTo = null;

	public String getAlertServiceJoinBy() {
		return AlertServiceJoinBy;

	}

	public void setAlertServiceJoinBy(String value) {
		AlertServiceJoinBy = value;

	}

	private String AlertServiceJoinBy = null;

	public String getContactName() {
		return ContactName;
	}

	public void setContactName(String value) {
		ContactName = value;
	}

	private String ContactName = null;

	public String getContactPhone() {
		return ContactPhone;
	}

	public void setContactPhone(String value) {
		ContactPhone = value;
	}

	private String ContactPhone = null;

	public String getAddress() {
		return Address;
	}

	public void setAddress(String value) {
		Address = value;
	}

	private String Address = null;

	public String getAlertCelNum() {
		return AlertCelNum;
	}

	public void setAlertCelNum(String value) {
		AlertCelNum = value;
	}

	private String AlertCelNum = null;

	public String getVoicePhoneNum() {
		return VoicePhoneNum;
	}

	public void setVoicePhoneNum(String value) {
		VoicePhoneNum = value;
	}

	private String VoicePhoneNum = null;

	/**
	 * Returns a primitive, so the Integer field is unboxed: if MessagePortID is still null, as
	 * after the no-argument constructor, this throws NullPointerException.
	 */
	public int getMessagePortID() {
		return MessagePortID;
	}

	/**
	 * The int argument is autoboxed, so this setter can never put the field back to null.
	 */
	public void setMessagePortID(int value) {
		MessagePortID = value;
	}

	private Integer MessagePortID = null;

	public Boolean getCopyAlertMsg() {
		return CopyAlertMsg;
	}

	public void setCopyAlertMsg(Boolean value) {
		CopyAlertMsg = value;
	}

	private Boolean CopyAlertMsg = null;

	/**
	 * MsgCelNum_1 to MsgCelNum_10 are ten independent fields with their own accessors; no method
	 * here treats them as a list, so reading all of them means calling each getter.
	 */
	public String getMsgCelNum_1() {
		return MsgCelNum_1;
	}

	public void setMsgCelNum_1(String value) {
		MsgCelNum_1 = value;
	}

	private String MsgCelNum_1 = null;

	public String getMsgCelNum_2() {
		return MsgCelNum_2;
	}

	public void setMsgCelNum_2(String value) {
		MsgCelNum_2 = value;
	}

	private String MsgCelNum_2 = null;

	public String getMsgCelNum_3() {
		return MsgCelNum_3;

	}

	public void setMsgCelNum_3(String value) {
		MsgCelNum_3 = value;
	}

	private String MsgCelNum_3 = null;

	public String getMsgCelNum_4() {
		return MsgCelNum_4;
	}

	public void setMsgCelNum_4(String value) {
		MsgCelNum_4 = value;
	}

	private String MsgCelNum_4 = null;

	public String getMsgCelNum_5() {
		return MsgCelNum_5;
	}

	public void setMsgCelNum_5(String value) {
		MsgCelNum_5 = value;
	}

	private String MsgCelNum_5 = null;

	public String getMsgCelNum_6() {
		return MsgCelNum_6;
	}

	public void setMsgCelNum_6(String value) {
		MsgCelNum_6 = value;
	}

	private String MsgCelNum_6 = null;

	public String getMsgCelNum_7() {
		return MsgCelNum_7;
	}

	public void setMsgCelNum_7(String value) {
		MsgCelNum_7 = value;
	}

	private String MsgCelNum_7 = null;

	public String getMsgCelNum_8() {
		return MsgCelNum_8;
	}

	public void setMsgCelNum_8(String value) {
		MsgCelNum_8 = value;
	}

	private String MsgCelNum_8 = null;

	public String getMsgCelNum_9() {
		return MsgCelNum_9;
	}

	public void setMsgCelNum_9(String value) {
		MsgCelNum_9 = value;
	}

	private String MsgCelNum_9 = null;

	public String getMsgCelNum_10() {
		return MsgCelNum_10;
	}

	public void setMsgCelNum_10(String value) {
		MsgCelNum_10 = value;
	}

	private String MsgCelNum_10 = null;

	public Boolean getVoiceAlertInuse() {
		return VoiceAlertInuse;
	}

	public void setVoiceAlertInuse(Boolean value) {
		VoiceAlertInuse = value;
	}

	private Boolean VoiceAlertInuse = null;

	/**
	 * initAdd gives VoiceAlertStartFrom and VoiceAlertEndBy the same timestamp string; like the
	 * service dates they are plain text, unparsed here.
	 */
	public String getVoiceAlertStartFrom() {
		return VoiceAlertStartFrom;
	}

	public void setVoiceAlertStartFrom(String value) {
		VoiceAlertStartFrom = value;
	}

	private String VoiceAlertStartFrom = null;

	public String getVoiceAlertEndBy() {
		return VoiceAlertEndBy;
	}

	public void setVoiceAlertEndBy(String value) {
		VoiceAlertEndBy = value;
	}

	private String VoiceAlertEndBy = null;

	public Boolean getCopyalertToEmail() {
		return CopyalertToEmail;
	}

	public void setCopyalertToEmail(Boolean value) {
		CopyalertToEmail = value;
	}

	private Boolean CopyalertToEmail = null;

	public String getAlertEmail() {
		return AlertEmail;
	}

	public void setAlertEmail(String value) {
		AlertEmail = value;
	}

	private String AlertEmail = null;

	public Boolean getCopyalertToWechat() {
		return CopyalertToWechat;
	}

	public void setCopyalertToWechat(Boolean value) {
		CopyalertToWechat = value;
	}

	private Boolean CopyalertToWechat = null;

	public String getAlertByWechat() {
		return AlertByWechat;
	}

	public void setAlertByWechat(String value) {
		AlertByWechat = value;
	}

	private String AlertByWechat = null;

	/**
	 * MovingAlert through GasAlert are seven Boolean flags that initAdd all sets to true; on
	 * instances built without the preset they return null.
	 */
	public Boolean getMovingAlert() {
		return MovingAlert;
	}

	public void setMovingAlert(Boolean value) {
		MovingAlert = value;
	}

	private Boolean MovingAlert = null;

	public Boolean getDoorOpenAlert() {
		return DoorOpenAlert;
	}

	public void setDoorOpenAlert(Boolean value) {
		DoorOpenAlert = value;
	}

	private Boolean DoorOpenAlert = null;

	public Boolean getWindowOpenAlert() {
		return WindowOpenAlert;
	}

	public void setWindowOpenAlert(Boolean value) {
		WindowOpenAlert = value;
	}

	private Boolean WindowOpenAlert = null;

	public Boolean getCurtainAlert() {
		return CurtainAlert;
	}

	public void setCurtainAlert(Boolean value) {
		CurtainAlert = value;
	}

	private Boolean CurtainAlert = null;

	public Boolean getSmokeAlert() {
		return SmokeAlert;
	}

	public void setSmokeAlert(Boolean value) {
		SmokeAlert = value;
	}

	private Boolean SmokeAlert = null;

	public Boolean getWateringAlert() {
		return WateringAlert;
	}

	public void setWateringAlert(Boolean value) {
		WateringAlert = value;
	}

	private Boolean WateringAlert = null;

	public Boolean getGasAlert() {
		return GasAlert;
	}

	public void setGasAlert(Boolean value) {
		GasAlert = value;
	}

	private Boolean GasAlert = null;

	public String getAlertStartTime() {
		return AlertStartTime;
	}

	public void setAlertStartTime(String value) {
		AlertStartTime = value;
	}

	private String AlertStartTime = null;

	public String getAlertEndTime() {
		return AlertEndTime;
	}

	public void setAlertEndTime(String value) {
		AlertEndTime = value;
	}

	private String AlertEndTime = null;
}
