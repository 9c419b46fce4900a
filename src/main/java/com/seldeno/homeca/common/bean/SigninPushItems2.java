/*
 * Holds the same data as SigninPushItems for a single push time: the time sits beside device and
 * user, and the SigninPushUser list lives directly here instead of inside nested SigninPushItem
 * entries.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;
import java.util.List;

public class SigninPushItems2 implements Serializable {
    private String DevSn;//String 设备序列号
    private String PlatformUserId;//String 用户ID
    private String PushTime;//String 推送时间
    /**
     * Kept by reference and null until setPushUsers is called.
     */
    private List<SigninPushUser> PushUsers;

    public String getDevSn() {
        return DevSn;
    }

    public void setDevSn(String devSn) {
        DevSn = devSn;
    }

    public String getPlatformUserId() {
        return PlatformUserId;
    }

    public void setPlatformUserId(String platformUserId) {
        PlatformUserId = platformUserId;
    }

    public String getPushTime() {
        return PushTime;
    }

    public void setPushTime(String pushTime) {
        PushTime = pushTime;
    }

    public List<SigninPushUser> getPushUsers() {
        return PushUsers;
    }

    public void setPushUsers(List<SigninPushUser> pushUsers) {
        PushUsers = pushUsers;
    }
}
