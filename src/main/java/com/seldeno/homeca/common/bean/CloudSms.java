/*
 * Serializable record of four strings: a user ID, an SMS number, and two order instructions, one
 * to place and one to cancel. All start null, and each is set only through its own setter.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

public class CloudSms implements Serializable {
	// 用户ID
	public String getUserId() {
		return UserId;
	}

	public void setUserId(String value) {
		UserId = value;
	}

	private String UserId;

	public String getSmsNo() {
		return smsNo;
	}

	public void setSmsNo(String smsNo) {
		this.smsNo = smsNo;
	}

	private String smsNo;

	public String getOrderIns() {
		return orderIns;
	}

	public void setOrderIns(String orderIns) {
		this.orderIns = orderIns;
	}

	private String orderIns;

	public String getCancelOrderIns() {
		return cancelOrderIns;
	}

	public void setCancelOrderIns(String cancelOrderIns) {
		this.cancelOrderIns = cancelOrderIns;
	}

	private String cancelOrderIns;
}
