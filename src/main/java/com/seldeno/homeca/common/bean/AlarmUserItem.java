/*
 * Carries one alarm user entry, a user ID, a user name and an int type that defaults to 0, and is
 * the element type of the Rows list in ClientPushCs.
 */
package com.seldeno.homeca.common.bean;

//报警用户项目
public class AlarmUserItem {
	// 用户ID（UID）
	public final String getAlarmUid() {
		return this.AlarmUid;
	}

	public final void setAlarmUid(String value) {
		this.AlarmUid = value;
	}

	private String AlarmUid;
	// 用户
	public final String getAlarmUser() {
		return this.AlarmUser;
	}

	public final void setAlarmUser(String value) {
		this.AlarmUser = value;
	}

	private String AlarmUser;
	// 类型
	public final int getUserType() {
		return this.UserType;
	}

	public final void setUserType(int value) {
		this.UserType = value;
	}

	private int UserType;
}
