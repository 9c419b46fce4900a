package com.seldeno.homeca.common.bean;

/**
 * Not Serializable. All accessors are final.
 */
public class SendSms {
    private String OrgCode; // 发客提机构码
    private String DescTermId; // 接收提醒短信的终端的终端号
    private String MsgContent; // 短信内容
    /**
     * A primitive, so it reads as false unless set.
     */
    private boolean IsNeedReport; // 是否需要返回短信发送状态

    /**
     * @return the orgCode
     */
    public final String getOrgCode() {
        return OrgCode;
    }

    /**
     * @param orgCode the orgCode to set
     */
    public final void setOrgCode(String orgCode) {
        OrgCode = orgCode;
    }

    /**
     * @return the descTermId
     */
    public final String getDescTermId() {
        return DescTermId;
    }

    /**
     * @param descTermId the descTermId to set
     */
    public final void setDescTermId(String descTermId) {
        DescTermId = descTermId;
    }

    /**
     * @return the msgContent
     */
    public final String getMsgContent() {
        return MsgContent;
    }

    /**
     * @param msgContent the msgContent to set
     */
    public final void setMsgContent(String msgContent) {
        MsgContent = msgContent;
    }

    /**
     * @return the isNeedReport
     */
    public final boolean getIsNeedReport() {
        return IsNeedReport;
    }

    /**
     * @param isNeedReport the isNeedReport to set
     */
    public final void setIsNeedReport(boolean isNeedReport) {
        IsNeedReport = isNeedReport;
    }

}
