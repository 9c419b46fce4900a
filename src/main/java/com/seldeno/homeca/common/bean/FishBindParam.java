/*
 * Request for binding a device under a fish account. It carries the account and password plus the
 * device id and name, all set once through the constructor, with no getters.
 */
package com.seldeno.homeca.common.bean;

/**
 * 小鱼设备绑定参数
 */
public class FishBindParam {

    private String fishbillaccount;
    private String fishbillpassword;
    private String deviceid;
    private String devicename;

    public FishBindParam(String fishbillaccount, String fishbillpassword, String deviceid, String devicename) {
        this.fishbillaccount = fishbillaccount;
        this.fishbillpassword = fishbillpassword;
        this.deviceid = deviceid;
        this.devicename = devicename;
    }
}
