/*
 * Serializable parameters for requesting a registration code. Every field except usercelid starts
 * from a fixed default: timeout, code type, agent ID and message signature. Callers can overwrite
 * each default through its setter.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

/**
 * 获取注册码的参数
 *
 */
public class GetRegCode implements Serializable {

    private String usercelid;
    /**
     * Defaults to 20 * 60 = 1200.
     */
    private int timeout = 20 * 60;
    private String activecodetype = "2";
    /**
     * agentId is package-private, unlike its private siblings, and defaults to an empty string
     * rather than null.
     */
    String agentId = "";
    private String msgsign = "示例公司";

    public String getUsercelid() {
        return usercelid;
    }

    public void setUsercelid(String usercelid) {
        this.usercelid = usercelid;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getActivecodetype() {
        return activecodetype;
    }

    public void setActivecodetype(String activecodetype) {
        this.activecodetype = activecodetype;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getMsgsign() {
        return msgsign;
    }

    public void setMsgsign(String msgsign) {
        this.msgsign = msgsign;
    }


}
