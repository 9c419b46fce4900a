/*
 * Cloud storage order record for a camera: a UID, an order state, a strategy, a user ID and a free
 * count. The int fields start at 0 and the strings at null until set.
 */
package com.seldeno.homeca.common.bean;

public class CloudCamera {

	public String getUID() {
		return UID;
	}

	public void setUID(String value) {
		UID = value;
	}

	/**
	 * 用户唯一标识
	 */
	private String UID;

	public int getOrderState() {
		return OrderState;
	}

	public void setOrderState(int value) {
		OrderState = value;
	}

	// 状态
	private int OrderState;

	public int getCameraStrategy() {
		return CameraStrategy;
	}

	public void setCameraStrategy(int value) {
		CameraStrategy = value;
	}

	// 策略
	private int CameraStrategy;

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String value) {
		UserID = value;
	}

	// 用户ID
	private String UserID;

	public int getFreeCount() {
		return FreeCount;
	}

	public void setFreeCount(int value) {
		this.FreeCount = value;
	}

	private int FreeCount;
}
