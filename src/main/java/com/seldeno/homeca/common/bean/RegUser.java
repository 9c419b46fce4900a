/*
 * Form data for registration, filled one field at a time through setters. Only usercelid has a
 * getter; the other fields are write-only in this class and leave it only as part of the whole
 * object.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

/**
 * 注册用户参数
 */
public class RegUser implements Serializable {

    // 手机号
    private String warningcelno;
    // 帐号（邮箱）
    private String usercelid;
    private String username;
    // 注册验证码
    private String dynamiccode;
    private String password;
    /**
     * Set on its own; nothing here derives it from the password or the other fields.
     */
    private String hashcode;

    public void setWarningcelno(String warningcelno) {
        this.warningcelno = warningcelno;
    }

    public String getUsercelid() {
        return usercelid;
    }

    public void setUsercelid(String usercelid) {
        this.usercelid = usercelid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setDynamiccode(String dynamiccode) {
        this.dynamiccode = dynamiccode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setHashcode(String hashcode) {
        this.hashcode = hashcode;
    }
}
