/*
 * The constructor sets all three strings; with no getters or setters, the fields are reached only
 * through Java serialization or reflection.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

public class QueryCameraCrmno implements Serializable {
    private String camerain;
    private String agentid;
    private String usercelid;

    public QueryCameraCrmno(String camerain, String agentid, String usercelid) {
        this.camerain = camerain;
        this.agentid = agentid;
        this.usercelid = usercelid;
    }
}
