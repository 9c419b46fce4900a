/*
 * Serializable query holding an agent ID, a user ID and a DenSn string, each reached through a
 * final getter and setter with no checks; all three start as null.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

public class GetTxbDevices implements Serializable {

	private String AgentId;               // 代理商ID
	private String UserCelId;             // 用户ID
	private String DenSn;
	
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
	public final String getDenSn() {
		return DenSn;
	}
	public final void setDenSn(String denSn) {
		DenSn = denSn;
	}
}
