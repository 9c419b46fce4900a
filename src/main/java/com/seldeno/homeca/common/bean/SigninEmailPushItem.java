/*
 * One email recipient entry holding receiver name, address and SendType; SigninEmailPushItems
 * carries a list of these for one device and user.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

public class SigninEmailPushItem implements Serializable {
    private String Receiver;//String 接收者名称，可不填，默认为空
    private String Email;//String 邮件地址
    /**
     * An unset SendType reads as 0, which the type list treats as a general information email.
     */
    private int SendType;//Int 邮件类型，0（一般信息邮件）、1（报警邮件）

    public String getReceiver() {
        return Receiver;
    }

    public void setReceiver(String receiver) {
        Receiver = receiver;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public int getSendType() {
        return SendType;
    }

    public void setSendType(int sendType) {
        SendType = sendType;
    }
}
