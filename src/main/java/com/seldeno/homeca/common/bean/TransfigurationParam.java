/*
 * Holds agentid, usercelid and mac strings as plain properties with no validation; each is null
 * until set.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

public class TransfigurationParam implements Serializable {

    private String agentid;
    private String usercelid;
    /**
     * Stored exactly as given, with no format or case normalisation.
     */
    private String mac;

    public String getAgentid() {
        return agentid;
    }
    public void setAgentid(String agentid) {
        this.agentid = agentid;
    }
    public String getUsercelid() {
        return usercelid;
    }
    public void setUsercelid(String usercelid) {
        this.usercelid = usercelid;
    }
    public String getMac() {
        return mac;
    }
    public void setMac(String mac) {
        this.mac = mac;
    }
}
