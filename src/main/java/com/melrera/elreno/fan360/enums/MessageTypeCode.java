package com.melrera.elreno.fan360.enums;

public enum MessageTypeCode {
    COMMUNICATION, MOBILE_PING;

    /**
     * Silent pushes are handled in the background and never show a notification.
     */
    public boolean isSilentPushType() {
        return this == MOBILE_PING;
    }
}
