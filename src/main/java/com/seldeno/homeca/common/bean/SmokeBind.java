/*
 * Carries a bind type code and an external id as plain properties.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

public class SmokeBind implements Serializable {
    /**
     * Both fields are package-private, so classes in this package can read and write them directly
     * without the accessors.
     */
    int bindType;
    String externalId;

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }
}
