/*
 * Same shape as SigninPushSet, but PushSettings holds a list of SigninPushUser, and unlike the
 * other Signin beans here it does not implement Serializable.
 */
package com.seldeno.homeca.common.bean;

import java.util.List;

public class SigninPushSet2 {
    private String PushTime;//String 推送时间
    private List<SigninPushUser> PushSettings;

    public String getPushTime() {
        return PushTime;
    }

    public void setPushTime(String pushTime) {
        PushTime = pushTime;
    }

    public List<SigninPushUser> getPushSettings() {
        return PushSettings;
    }

    public void setPushSettings(List<SigninPushUser> pushSettings) {
        PushSettings = pushSettings;
    }
}
