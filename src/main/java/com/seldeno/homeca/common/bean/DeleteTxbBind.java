/*
 * Serializable holder of the agent ID, user ID, camera IN and device SN strings for a Txb binding
 * deletion; all four fields start as null and are not validated.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

public class DeleteTxbBind implements Serializable {

	private String AgentId;               // 代理商ID
	private String UserCelId;             // 用户ID
	private String CameraIn;              // 摄像头IN
	private String DevSn;
	
	/**
	 * The accessors are final, so a subclass cannot change how these capitalised fields are read
	 * or written.
	 */
	public final String getAgentId() {
		return AgentId;
	}
	public final void setAgentId(String agentId) {
		AgentId = agentId;
	}
	public final String getUserCelId() {
		return UserCelId;
	}
	public final void setUserCelId(String userCelId) {
		UserCelId = userCelId;
	}
	public final String getCameraIn() {
		return CameraIn;
	}
	public final void setCameraIn(String cameraIn) {
		CameraIn = cameraIn;
	}
	public final String getDevSn() {
		return DevSn;
	}
	public final void setDevSn(String devSn) {
		DevSn = devSn;
	}
}
