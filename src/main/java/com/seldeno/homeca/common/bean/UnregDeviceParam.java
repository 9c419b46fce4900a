/*
 * Request to remove a camera from an account: account id, camera id and the unbind code, all fixed
 * at construction.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

/**
 * 删除设备参数，dynamiccode 为解绑验证码
 */
public class UnregDeviceParam implements Serializable {

    private String usercelid;
    private String camerain;
    private String dynamiccode;

    public UnregDeviceParam(String usercelid, String camerain, String dynamiccode) {
        this.usercelid = usercelid;
        this.camerain = camerain;
        this.dynamiccode = dynamiccode;
    }
}
