/*
 * Serializable holder for a bind request: an agent id, a user phone id, a camera id, a gateway
 * device serial and an enabled flag, read and written only through final accessors that store
 * values as given, nulls included.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

public class AddTxbBind implements Serializable{
	/**
	 * 代理商id
	 */
	private   String AgentId;
	/***
	 * 用户绑定手机号
	 */
	private   String UserCelId;
	/***
	 * 摄像头encodeid
	 */
	private   String CameraIn;
	/**
	 * 网关设备唯一id
	 */
	private   String DevSn;
	/**
	 * 通知云中心
	 */
	private   boolean Enabled;
	
	public AddTxbBind() {}

	public final String getAgentId() {
		return AgentId;
	}

	public final  void setAgentId(String agentId) {
		AgentId= agentId;
	}

	public final  String getUserCelId() {
		return UserCelId;
	}

	public final  void setUserCelId(String userCelId) {
		this.UserCelId = userCelId;
	}

	public final  String getCameraIn() {
		return CameraIn;
	}

	public final  void setCameraIn(String cameraIn) {
		this.CameraIn = cameraIn;
	}

	public final  String getDevSn() {
		return DevSn;
	}

	public final  void setDevSn(String devSn) {
		this.DevSn = devSn;
	}

	/**
	 * Enabled is a primitive, so this returns false until setEnabled is called.
	 */
	public final  boolean getEnabled() {
		return Enabled;
	}

	public final  void setEnabled(boolean enabled) {
		this.Enabled = enabled;
	}
	
	
	
}
