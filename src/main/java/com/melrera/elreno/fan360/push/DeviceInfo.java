package com.melrera.elreno.fan360.push;

/**
 * What a device reports when answering a server ping.
 */
public class DeviceInfo {

    public String registrationId;
    public String deviceModel;
    public String osVersion;
    public String appVersion;
    public String countryCode;
    public String country;
    public String languageCode;
    public String language;
    public String timeZone;
}
