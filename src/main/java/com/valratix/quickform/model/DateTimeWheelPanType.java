package com.valratix.quickform.model;

/**
 * 时间选择器的模式: 日期, 时间, 日期时间
 */
public enum DateTimeWheelPanType {
    Date,
    Time,
    DateTime
}
