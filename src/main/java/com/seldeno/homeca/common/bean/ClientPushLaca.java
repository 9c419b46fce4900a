/*
 * Push registration for one camera: server AppId, device type, camera IN, push user ID and a
 * numeric channel ID. Unlike ClientPush, the channel ID is a long, so it defaults to 0 and cannot
 * be null.
 */
package com.seldeno.homeca.common.bean;

public class ClientPushLaca {

	//推送代理服务器AppId
	public final String getAppId() {
		return this.AppId;
	}

	public final void setAppId(String value) {
		this.AppId = value;
	}

	//推送设备类型
	public final int getClientType() {
		return this.ClientType;
	}

	public final void setClientType(int value) {
		this.ClientType = value;
	}

	//推送摄像头IN
	public final String getCameraIn() {
		return this.CameraIn;
	}

	public final void setCameraIn(String value) {
		this.CameraIn = value;
	}

	//客户端推送用户ID
	public final String getPushUserId() {
		return this.PushUserId;
	}

	public final void setPushUserId(String value) {
		this.PushUserId = value;
	}

	//客户端推送通道ID
	public final long getPushChannelId() {
		return this.PushChannelId;
	}

	public final void setPushChannelId(long value) {
		this.PushChannelId = value;
	}

	private String AppId;
	private int ClientType;
	private String CameraIn;
	private String PushUserId;
	/**
	 * Primitive long, unlike the String channel ID in ClientPush, so callers must convert between
	 * the two.
	 */
	private long PushChannelId;

}
