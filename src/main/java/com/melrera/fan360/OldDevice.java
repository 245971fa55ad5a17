package com.melrera.fan360;

/**
 * A device the fan registered for push before the current registration scheme.
 */
public class OldDevice {
    public String deviceId;
    public String pushToken;
    public RegistrationPlatformType platform;

    @Override
    public int hashCode() {
        int result = deviceId != null ? deviceId.hashCode() : 0;
        result = 31 * result + (pushToken != null ? pushToken.hashCode() : 0);
        return 31 * result + (platform != null ? platform.hashCode() : 0);
    }
}
