/*
 * Holds a business user's payment accounts and the page count and message from an order query.
 * Every getter returns null until its setter is called. HomecaApplication creates one lazily and
 * drops it on logOut.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

/**
 * 业务员信息：收款帐号及订单查询的页数、提示信息
 */
public class BussinessInfo implements Serializable {

    // 订单查询总页数
    private String PageCount;
    // 服务端返回的提示信息
    private String Message;
    // 收款方式
    private String PayMethod;
    // 翼支付帐号
    private String BestPayAccount;
    // 支付宝帐号
    private String AliPayAccount;
    // 微信帐号
    private String WeiXinAccount;

    public String getPageCount() {
        return PageCount;
    }

    /**
     * The page count stays the server's string, so callers must parse it before paging with it.
     */
    public void setPageCount(String pageCount) {
        PageCount = pageCount;
    }

    public String getMessage() {
        return Message;
    }

    /**
     * Overwritten by each reply, so it holds only the latest server message.
     */
    public void setMessage(String message) {
        Message = message;
    }

    public String getPayMethod() {
        return PayMethod;
    }

    public void setPayMethod(String payMethod) {
        PayMethod = payMethod;
    }

    public String getBestPayAccount() {
        return BestPayAccount;
    }

    public void setBestPayAccount(String bestPayAccount) {
        BestPayAccount = bestPayAccount;
    }

    public String getAliPayAccount() {
        return AliPayAccount;
    }

    public void setAliPayAccount(String aliPayAccount) {
        AliPayAccount = aliPayAccount;
    }

    public String getWeiXinAccount() {
        return WeiXinAccount;
    }

    public void setWeiXinAccount(String weiXinAccount) {
        WeiXinAccount = weiXinAccount;
    }
}
