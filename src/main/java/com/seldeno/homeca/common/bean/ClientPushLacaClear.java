/*
 * Carries the values used to clear a push registration, ClientPushLaca's fields without the camera
 * IN, with the channel ID again a long defaulting to 0.
 */
package com.seldeno.homeca.common.bean;

//清除推送注册信息
public class ClientPushLacaClear {
	// 推送代理服务器AppId
	public final String getAppId() {
		return this.AppId;
	}

	public final void setAppId(String value) {
		this.AppId = value;
	}

	private String AppId;

	// 推送设备类型
	public final int getClientType() {
		return this.ClientType;
	}

	public final void setClientType(int value) {
		this.ClientType = value;
	}

	private int ClientType;

	// 客户端推送用户ID
	public final String getPushUserId() {
		return this.PushUserId;
	}

	public final void setPushUserId(String value) {
		this.PushUserId = value;
	}

	private String PushUserId;

	// 客户端推送通道ID
	public final long getPushChannelId() {
		return this.PushChannelId;
	}

	public final void setPushChannelId(long value) {
		this.PushChannelId = value;
	}

	private long PushChannelId;

}
