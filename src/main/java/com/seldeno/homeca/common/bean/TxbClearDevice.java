package com.seldeno.homeca.common.bean;

import java.io.Serializable;

/**
 * Carries only the agent, user and current device. It has no DevId or DevType, unlike TxbAddDevice
 * and TxbDeleteDevice.
 */
public class TxbClearDevice implements Serializable {
    /**
     * 渠道商Id
     */
    private String AgentId;
    /**
     * 用户手机号
     */
    private String UserCelId;
    /**
     * 当前设备的序列号
     */
    private String DenSn;

    /**
     * @return the agentId
     */
    public final String getAgentId() {
        return AgentId;
    }

    /**
     * @param agentId
     *            the agentId to set
     */
    public final void setAgentId(String agentId) {
        AgentId = agentId;
    }

    /**
     * @return the userCelId
     */
    public final String getUserCelId() {
        return UserCelId;
    }

    /**
     * @param userCelId
     *            the userCelId to set
     */
    public final void setUserCelId(String userCelId) {
        UserCelId = userCelId;
    }

    /**
     * @return the denSn
     */
    public final String getDenSn() {
        return DenSn;
    }

    /**
     * @param denSn
     *            the denSn to set
     */
    public final void setDenSn(String denSn) {
        DenSn = denSn;
    }

}
