/*
 * One row of the people-counter reply, filled from JSON keys Day and TrafficIn, since the class
 * has no setters.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

/**
 * 客流统计：Day 为时段标签（小时 "HH:mm" 或日期），TrafficIn 为进入人数
 */
public class CustomerStatistics implements Serializable {

    private String Day;

    private double TrafficIn;

    public String getDay() {
        return Day;
    }

    public double getTrafficIn() {
        return TrafficIn;
    }
}
