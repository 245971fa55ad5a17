package com.melrera.elreno.fan360.push;

import com.melrera.elreno.fan360.enums.PushPlatformTypeCode;

/**
 * A push registration of this device; the old id is replaced by the new one.
 */
public class Device {

    public String orgId;
    public String applicationKey;
    public PushPlatformTypeCode platformType;
    public String oldDeviceRegistrationId;
    public String newDeviceRegistrationId;
}
