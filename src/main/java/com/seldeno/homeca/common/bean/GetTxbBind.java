/*
 * Serializable query for Txb bindings: agent and user IDs, a device identifier string and a
 * numeric query type. The agent and user accessors are final; the Uid and QueryType accessors are
 * not.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

public class GetTxbBind implements Serializable {

	private String AgentId;               // 代理商ID
	private String UserCelId;             // 用户ID
	private String Uid;                   // 设备UID、IN、SN其中的一个或者全部
	/**
	 * An unset QueryType takes the primitive default 0, which the comment lists as the combined
	 * option.
	 */
	private int QueryType;                // 查询类型: 0: 微信绑定相关设备+云眼；1：仅微信绑定相关设备；2：仅云眼信息
	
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
	public String getUid() {
		return Uid;
	}
	public void setUid(String uid) {
		Uid = uid;
	}
	public int getQueryType() {
		return QueryType;
	}
	public void setQueryType(int queryType) {
		QueryType = queryType;
	}
}
