/*
 * Serializable client push registration: whether push is enabled, the push server AppId, the
 * device type, the account, and the push user and channel IDs. Fields are public as well as
 * wrapped by accessors, so direct access and the getters reach the same state.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

/// <summary>
/// 客户端信息
/// </summary>
public class ClientPush implements Serializable {

    /// <summary>
    /// 是否接收推送信息
    /// </summary>
    public boolean isPush() {
        return this.IsPush;
    }
    public void setPush(boolean value) {
        this.IsPush = value;
    }
    /**
     * Named IsPush, but its accessors are isPush and setPush; a primitive boolean, so it starts
     * false.
     */
    public boolean IsPush;
	
	/// <summary>
    /// 推送代理服务器AppId
    /// </summary>
    public String getAppId() {
        return this.AppId;
    }
    public void setAppId(String value) {
        this.AppId = value;
    }
    public String AppId;
		
	/// <summary>
    /// 设备类型
    /// </summary>
    public int getClientType() {
        return this.ClientType;
    }
    public void setClientType(int value) {
        this.ClientType = value;
    }
    /**
     * Starts at 2 rather than the int default of 0, so an instance that never calls setClientType
     * still reports 2.
     */
    public int ClientType = 2;
	
	 /// <summary>
    /// 账号
    /// </summary>
    public String getAccount() {
        return this.Account;
    }
    public void setAccount(String value) {
        this.Account = value;
    }
    public String Account;
	
	/// <summary>
    /// 客户端推送用户ID
    /// </summary>
    public String getPushUserId() {
        return this.PushUserId;
    }
    public void setPushUserId(String value) {
        this.PushUserId = value;
    }
    public String PushUserId;
	
	/// <summary>
    /// 客户端推送通道ID
    /// </summary>
    public String getPushChannelId() {
        return this.PushChannelId;
    }
    public void setPushChannelId(String value) {
        this.PushChannelId = value;
    }
    /**
     * Kept as a String here, unlike the long channel ID in ClientPushLaca and ClientPushLacaClear.
     */
    public String PushChannelId;
}
