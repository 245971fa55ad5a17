package com.melrera.elreno.fan360.config.viewDescriptor;

/**
 * How a NavigableDescriptor's navigationValue is followed (see ElrenoNavigator).
 */
public enum NavigationType {
    INTERNAL_URL,
    EXTERNAL_URL,
    EMAIL_URL,
    PHONE_URL,
    SMS_URL,
    EXTERNAL_DEEP_LINK,
    APP_DRIVEN
}
