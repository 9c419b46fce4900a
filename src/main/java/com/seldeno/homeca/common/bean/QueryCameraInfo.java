/*
 * Wraps a single camerain string, set by the constructor and exposed by no getter.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

public class QueryCameraInfo implements Serializable {
    private String camerain;

    public QueryCameraInfo(String camerain) {
        this.camerain = camerain;
    }
}
