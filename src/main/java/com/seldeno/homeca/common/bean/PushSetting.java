package com.seldeno.homeca.common.bean;

/**
 * Not Serializable, unlike most beans in this package. Fields are capitalized and accessors are
 * final, so subclasses cannot override them.
 */
public class PushSetting {

    private int ClientType;
    private String PushUserId;
    /**
     * A long, unlike the String PushUserId, so an unset channel reads as 0.
     */
    private long PushChannelId;
    /**
     * Defaults to false until setIsPush is called.
     */
    private boolean IsPush;

    /**
     * @return the clientType
     */
    public final int getClientType() {
        return ClientType;
    }

    /**
     * @param clientType the clientType to set
     */
    public final void setClientType(int clientType) {
        ClientType = clientType;
    }

    /**
     * @return the pushUserId
     */
    public final String getPushUserId() {
        return PushUserId;
    }

    /**
     * @param pushUserId the pushUserId to set
     */
    public final void setPushUserId(String pushUserId) {
        PushUserId = pushUserId;
    }

    /**
     * @return the pushChannelId
     */
    public final long getPushChannelId() {
        return PushChannelId;
    }

    /**
     * @param pushChannelId the pushChannelId to set
     */
    public final void setPushChannelId(long pushChannelId) {
        PushChannelId = pushChannelId;
    }

    /**
     * @return the isPush
     */
    public final boolean getIsPush() {
        return IsPush;
    }

    /**
     * @param isPush the isPush to set
     */
    public final void setIsPush(boolean isPush) {
        IsPush = isPush;
    }

}
