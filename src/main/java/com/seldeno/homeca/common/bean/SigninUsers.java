/*
 * Lists the SigninUser records for one device serial; the list is held by reference and reads null
 * until setUserInfo is called.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;
import java.util.List;

public class SigninUsers implements Serializable {
    private String DevSn; //客户设备对应的序列号
    private List<SigninUser> UserInfo;

    public String getDevSn() {
        return DevSn;
    }

    public void setDevSn(String devSn) {
        DevSn = devSn;
    }

    public List<SigninUser> getUserInfo() {
        return UserInfo;
    }

    public void setUserInfo(List<SigninUser> userInfo) {
        UserInfo = userInfo;
    }
}
