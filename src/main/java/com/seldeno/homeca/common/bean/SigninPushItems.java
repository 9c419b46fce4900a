/*
 * Top of a nested push structure: a device serial and user id, then a list of SigninPushItem, each
 * holding a time and its SigninPushUser list.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;
import java.util.List;

public class SigninPushItems implements Serializable {
    private String DevSn;//String 设备序列号
    private String PlatformUserId;//String 用户ID
    /**
     * Null until setPushItems; the list is kept by reference, not copied.
     */
    private List<SigninPushItem> PushItems;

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

    public List<SigninPushItem> getPushItems() {
        return PushItems;
    }

    public void setPushItems(List<SigninPushItem> pushItems) {
        PushItems = pushItems;
    }
}
