/*
 * shareon is a primitive, so an unset value reads as false, never absent.
 */
package com.seldeno.homeca.common.bean;

/**
 * 共享配置读写参数；读取时只填 camerain
 */
public class ShareParm {

    public String camerain;
    public boolean shareon;
}
