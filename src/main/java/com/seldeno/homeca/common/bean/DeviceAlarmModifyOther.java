/*
 * Holds an alarm-setting change for one camera: its IN, two alert switches and an optional alarm
 * time. AlarmTime is a nullable Integer, so null marks an unset time. The two booleans default to
 * false. All accessors are final and pass values straight through.
 */
package com.seldeno.homeca.common.bean;

public class DeviceAlarmModifyOther {

	private String CameraIN;
	private boolean AlertInSystem;
	private boolean FaceImageAlert;
	private Integer AlarmTime = null;
	
	public final String getCameraIN() {
		return CameraIN;
	}
	public final void setCameraIN(String cameraIN) {
		CameraIN = cameraIN;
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
	public final Integer getAlarmTime() {
		return AlarmTime;
	};
	public final void setAlarmTime(Integer alarmTime) {
		AlarmTime = alarmTime;
	};
}
