/*
 * Pairs one push time with the SigninPushUser entries for it; SigninPushItems nests a list of
 * these.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;
import java.util.List;

public class SigninPushItem implements Serializable {
    private String PushTime;//String 推送时间
    /**
     * Stored by reference and null until set.
     */
    private List<SigninPushUser> PushUsers;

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
