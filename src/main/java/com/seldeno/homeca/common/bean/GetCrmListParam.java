/*
 * Serializable pair of usercelid and agentid, set once in the constructor; the class exposes no
 * accessors for them.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

/**
 * 获取crm产品列表参数
 *
 */
public class GetCrmListParam implements Serializable {

    private String usercelid;
    private String agentid;

    public GetCrmListParam(String usercelid, String agentid) {
        this.usercelid = usercelid;
        this.agentid = agentid;
    }
}
