/*
 * Holds an alarm-setting change for one camera, covering the camera IN, nickname, alert switches
 * and an optional alarm time. It also carries email and WeChat copy flags, each paired with its
 * target string. All accessors are final and perform no checks, so each flag and its target are
 * set independently of each other.
 */
package com.seldeno.homeca.common.bean;

public class DeviceAlarmModifyWeb {

	private String CameraIN;
	private String CameraNickName;
	private boolean AlertInSystem;
	private boolean FaceImageAlert;
	/**
	 * Setting CopyalertToEmail to true leaves AlertEmail null unless setAlertEmail is also called.
	 * The CopyalertToWechat and AlertByWechat pair works the same way.
	 */
	private boolean CopyalertToEmail;
	private String AlertEmail;
	private boolean CopyalertToWechat;
	private String AlertByWechat;
	/**
	 * Null, not zero, is the unset value: getAlarmTime returns null until setAlarmTime is called.
	 */
	private Integer AlarmTime = null;
	
	
	
	public final String getCameraIN() {
		return CameraIN;
	}
	public final void setCameraIN(String cameraIN) {
		CameraIN = cameraIN;
	}
	public final String getCameraNickName() {
		return CameraNickName;
	}
	public final void setCameraNickName(String cameraNickName) {
		CameraNickName = cameraNickName;
	}
	public final boolean getAlertInSystem() {
		return AlertInSystem;
	}
	public final void setAlertInSystem(boolean alertInSystem) {
		AlertInSystem = alertInSystem;
	}
	public final boolean getFaceImageAlert() {
		return FaceImageAlert;
	}
	public final void setFaceImageAlert(boolean faceImageAlert) {
		FaceImageAlert = faceImageAlert;
	}
	public final boolean getCopyalertToEmail() {
		return CopyalertToEmail;
	}
	public final void setCopyalertToEmail(boolean copyalertToEmail) {
		CopyalertToEmail = copyalertToEmail;
	}
	public final String getAlertEmail() {
		return AlertEmail;
	}
	public final void setAlertEmail(String alertEmail) {
		AlertEmail = alertEmail;
	}
	public final boolean getCopyalertToWechat() {
		return CopyalertToWechat;
	}
	public final void setCopyalertToWechat(boolean copyalertToWechat) {
		CopyalertToWechat = copyalertToWechat;
	}
	public final String getAlertByWechat() {
		return AlertByWechat;
	}
	public final void setAlertByWechat(String alertByWechat) {
		AlertByWechat = alertByWechat;
	}
	public final Integer getAlarmTime() {
		return AlarmTime;
	}
	public final void setAlarmTime(Integer alarmTime) {
		AlarmTime = alarmTime;
	};
	
}
