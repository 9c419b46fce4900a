/*
 * Serializable record for replacing one camera with another under a user and agent. The
 * constructor fills the five core fields, while serverurl can only be set later through its
 * setter.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

public class ChangeDevice implements Serializable {
	private String agentid;
	private String usercelid;
	private String camerainold;
	private String camerainnew;
	private String nickname;
	
	public String getAgentid() {
		return agentid;
	}

	public void setAgentid(String agentid) {
		this.agentid = agentid;
	}

	public String getUsercelid() {
		return usercelid;
	}

	public void setUsercelid(String usercelid) {
		this.usercelid = usercelid;
	}

	public String getCamerainold() {
		return camerainold;
	}

	public void setCamerainold(String camerainold) {
		this.camerainold = camerainold;
	}

	public String getCamerainnew() {
		return camerainnew;
	}

	public void setCamerainnew(String camerainnew) {
		this.camerainnew = camerainnew;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	/**
	 * Not assigned by the constructor, so it is null until setServerurl is called.
	 */
	private String serverurl;

	public String getServerurl() {
		return serverurl;
	}

	public void setServerurl(String serverurl) {
		this.serverurl = serverurl;
	}
	
	/**
	 * The only constructor, so every instance needs all five values up front; passing null for any
	 * of them simply stores null.
	 */
	public ChangeDevice(String agentid, String usercelid, String camerainold,
			String camerainnew, String nickname) {
		super();
		this.agentid = agentid;
		this.usercelid = usercelid;
		this.camerainold = camerainold;
		this.camerainnew = camerainnew;
		this.nickname = nickname;
	}
}
