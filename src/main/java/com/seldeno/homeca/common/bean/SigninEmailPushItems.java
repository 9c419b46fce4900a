/*
 * Groups email push entries under one device serial and platform user. The getter returns and the
 * setter stores the list reference itself, so changes made to that list elsewhere show here.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;
import java.util.List;

public class SigninEmailPushItems implements Serializable {
    private String DevSn;//String 设备序列号
    private String PlatformUserId;//String 用户Id
    /**
     * Null until setEmailPushItems is called; callers iterating it must handle that.
     */
    private List<SigninEmailPushItem> EmailPushItems;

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

    public List<SigninEmailPushItem> getEmailPushItems() {
        return EmailPushItems;
    }

    public void setEmailPushItems(List<SigninEmailPushItem> emailPushItems) {
        EmailPushItems = emailPushItems;
    }
}
