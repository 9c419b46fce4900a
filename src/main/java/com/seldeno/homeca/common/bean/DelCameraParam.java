/*
 * Serializable holder of three string values for a camera deletion request, read and written
 * through plain getters and setters with no checks; every field starts as null until it is set.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

public class DelCameraParam implements Serializable {

	private String usercelid;
	private String uid;
	private String camerabelongto;
	
	public String getUsercelid() {
		return usercelid;
	}
	public void setUsercelid(String usercelid) {
		this.usercelid = usercelid;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getCamerabelongto() {
		return camerabelongto;
	}
	public void setCamerabelongto(String camerabelongto) {
		this.camerabelongto = camerabelongto;
	}
}
