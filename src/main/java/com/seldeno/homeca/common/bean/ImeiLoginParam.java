/*
 * Request for device-identity login: the IMEI, the account id and a nearbywifi value, all set
 * once.
 */
package com.seldeno.homeca.common.bean;

/**
 * imei自动注册登录参数
 */
public class ImeiLoginParam {

    private String imei;
    private String usercelid;
    private String nearbywifi;

    public ImeiLoginParam(String imei, String usercelid, String nearbywifi) {
        this.imei = imei;
        this.usercelid = usercelid;
        this.nearbywifi = nearbywifi;
    }
}
