package com.seldeno.homeca.common.bean;

import java.io.Serializable;

/**
 * Same fields as TxbAddDevice minus DevName. Accessors are final.
 */
public class TxbDeleteDevice implements Serializable {
    private String AgentId; // 渠道商Id
    private String UserCelId; // 用户手机号
    /**
     * Spelled DenSn, consistent with the accessors below.
     */
    private String DenSn; // 当前设备的序列号
    /**
     * Unset ints read as 0 here and in DevId, with no validation.
     */
    private int DevType; // 设备类型
    private int DevId; // 需要删除设备的设备Id

    /**
     * @return the agentId
     */
    public final String getAgentId() {
        return AgentId;
    }

    /**
     * @param agentId the agentId to set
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
     * @param userCelId the userCelId to set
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
     * @param denSn the denSn to set
     */
    public final void setDenSn(String denSn) {
        DenSn = denSn;
    }

    /**
     * @return the devType
     */
    public final int getDevType() {
        return DevType;
    }

    /**
     * @param devType the devType to set
     */
    public final void setDevType(int devType) {
        DevType = devType;
    }

    /**
     * @return the devId
     */
    public final int getDevId() {
        return DevId;
    }

    /**
     * @param devId the devId to set
     */
    public final void setDevId(int devId) {
        DevId = devId;
    }

}
