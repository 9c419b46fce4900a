/*
 * One push recipient: user id, platform type, setting time and an embedded SigninUser record that
 * stays null until setUser is called.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

public class SigninPushUser implements Serializable {
    private int UserId;//Int 用户Id
    /**
     * An unset PushType reads as 0, outside the listed 1 and 2.
     */
    private int PushType;//Int 推送终端类型 (1:iOS 2:Android)
    private String PushTime;//String 推送设置时间
    /**
     * SigninUser is Serializable too, so the nested record serializes along with this object.
     */
    private SigninUser User;//签到记录实体类

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public int getPushType() {
        return PushType;
    }

    public void setPushType(int pushType) {
        PushType = pushType;
    }

    public String getPushTime() {
        return PushTime;
    }

    public void setPushTime(String pushTime) {
        PushTime = pushTime;
    }

    public SigninUser getUser() {
            return User;
    }

    public void setUser(SigninUser user) {
            User = user;
    }
}
