/*
 * Pairs a push time with a single SigninPushUser under the field name PushSettings; SigninPushSet2
 * has the same shape with a list.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

public class SigninPushSet implements Serializable {
    private String PushTime;//String 推送时间
    private SigninPushUser PushSettings;

    public String getPushTime() {
        return PushTime;
    }

    public void setPushTime(String pushTime) {
        PushTime = pushTime;
    }

    public SigninPushUser getPushSettings() {
        return PushSettings;
    }

    public void setPushSettings(SigninPushUser pushSettings) {
        this.PushSettings = pushSettings;
    }
}
