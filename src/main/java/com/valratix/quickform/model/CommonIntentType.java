package com.valratix.quickform.model;

/**
 * 常用意图类型: 打电话, 发短信, 发邮件
 */
public enum CommonIntentType {
    Tel,
    Message,
    Mail
}
