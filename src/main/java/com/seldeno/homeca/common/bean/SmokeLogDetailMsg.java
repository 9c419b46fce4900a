/*
 * A name and value pair, both strings, so a numeric reading such as a temperature must be parsed
 * by the caller.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

/**
 * 烟感日志中的一项读数，如 Smoke、Temperature、SmokeBattery；报警信息的 value 为报警码
 */
public class SmokeLogDetailMsg implements Serializable {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
