/*
 * Holds one user record from a device: numeric id, type, verification and permission codes plus
 * card number and name strings, all plain properties with no range checks.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

/**
 * No explicit serialVersionUID, so the runtime computes one from the class shape; adding, removing
 * or renaming members changes it and stops older serialized copies from loading.
 */
public class SigninUser implements Serializable {
    private int UserId;//Int 用户Id
    private int ExtendParam;//Int 扩充参数
    private int UserType;//Int 用户类型
    private int VerifyMode;//Int 认证方式
    private String CardNo;//String 卡号
    private String UserName;//String 用户名
    /**
     * An object whose UserData was never set reads 0, the ordinary-permission code, so a missing
     * value looks the same as an explicit 0.
     */
    private int UserData;//Int 用户权限（0：普通 1：无效 2：登记 3：管理员）

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public int getUserData() {
        return UserData;
    }

    public void setUserData(int userData) {
        UserData = userData;
    }

    public int getExtendParam() {
        return ExtendParam;
    }

    public void setExtendParam(int extendParam) {
        ExtendParam = extendParam;
    }

    public int getUserType() {
        return UserType;
    }

    public void setUserType(int userType) {
        UserType = userType;
    }

    public String getCardNo() {
        return CardNo;
    }

    public void setCardNo(String cardNo) {
        CardNo = cardNo;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public int getVerifyMode() {
        return VerifyMode;
    }

    public void setVerifyMode(int verifyMode) {
        VerifyMode = verifyMode;
    }
}
