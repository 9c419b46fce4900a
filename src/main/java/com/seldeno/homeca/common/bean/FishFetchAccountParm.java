/*
 * Single-field request wrapper; the account is set at construction and has no getter.
 */
package com.seldeno.homeca.common.bean;

/**
 * 小鱼帐号查询参数（帐号信息、设备列表、账单列表共用）
 */
public class FishFetchAccountParm {

    private String fishaccount;

    public FishFetchAccountParm(String fishaccount) {
        this.fishaccount = fishaccount;
    }
}
