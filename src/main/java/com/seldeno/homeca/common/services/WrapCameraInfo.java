/*
 * Holds a camera's connection details from the agent service as six string fields, with getters
 * and setters and no other logic. It is Serializable so it can be passed in an Intent or a Bundle.
 */
package com.seldeno.homeca.common.services;

import java.io.Serializable;

/**
 * A camera's connection details as the agent service's camera-info query (01R) returns them.
 */
public class WrapCameraInfo implements Serializable {
	/**
	 * Each field stays null until its setter runs. accepttime is kept as text and is not parsed as
	 * a time.
	 */
	private String accepttime;
	private String cameraserverurl;
	private String equipadmin;
	/**
	 * The device's admin name and password are kept here as given, so anything that serializes
	 * this object carries them too.
	 */
	private String equippass;
	private String supportservice;
	private String camerasn;

	public String getAccepttime() {
		return accepttime;
	}

	public void setAccepttime(String accepttime) {
		this.accepttime = accepttime;
	}

	public String getCameraserverurl() {
		return cameraserverurl;
	}

	public void setCameraserverurl(String cameraserverurl) {
		this.cameraserverurl = cameraserverurl;
	}

	public String getEquipadmin() {
		return equipadmin;
	}

	public void setEquipadmin(String equipadmin) {
		this.equipadmin = equipadmin;
	}

	public String getEquippass() {
		return equippass;
	}

	public void setEquippass(String equippass) {
		this.equippass = equippass;
	}

	public String getSupportservice() {
		return supportservice;
	}

	public void setSupportservice(String supportservice) {
		this.supportservice = supportservice;
	}

	public String getCamerasn() {
		return camerasn;
	}

	public void setCamerasn(String camerasn) {
		this.camerasn = camerasn;
	}
}
