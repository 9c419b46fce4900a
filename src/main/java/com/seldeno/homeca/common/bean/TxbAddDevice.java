package com.seldeno.homeca.common.bean;

import java.io.Serializable;

/**
 * Request bean for adding a device under the current device named by DenSn.
 */
public class TxbAddDevice implements Serializable {
    private String AgentId; // 渠道商Id
    private String UserCelId; // 用户手机号
    /**
     * The field and its accessors are spelled DenSn, so renaming any of them changes the exposed
     * name.
     */
    private String DenSn; // 当前设备的序列号
    /**
     * An int with no range check. It reads as 0 until set.
     */
    private int DevType; // 设备类型
    /**
     * Also defaults to 0 when unset.
     */
    private int DevId; // 需要添加的设备Id
    private String DevName; // 需要添加的设备名称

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

    /**
     * @return the devName
     */
    public final String getDevName() {
        return DevName;
    }

    /**
     * @param devName the devName to set
     */
    public final void setDevName(String devName) {
        DevName = devName;
    }

}
