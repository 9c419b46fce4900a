/*
 * Serializable holder of a usercelid set in the constructor and a timeout fixed at 20 * 60 = 1200;
 * the class has no accessors.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

public class GetResetCodeParm implements Serializable {

    private String usercelid;
    private int timeout = 20 * 60;

    public GetResetCodeParm(String usercelid) {
        
        this.usercelid = usercelid;
    }
}
