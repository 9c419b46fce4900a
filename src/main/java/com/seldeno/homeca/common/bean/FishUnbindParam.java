/*
 * Names the device to unbind and its account; unlike FishBindParam it carries no password.
 */
package com.seldeno.homeca.common.bean;

/**
 * 小鱼设备解绑参数
 */
public class FishUnbindParam {

    private String fishbillaccount;
    private String deviceid;

    public FishUnbindParam(String fishbillaccount, String deviceid) {
        this.fishbillaccount = fishbillaccount;
        this.deviceid = deviceid;
    }
}
