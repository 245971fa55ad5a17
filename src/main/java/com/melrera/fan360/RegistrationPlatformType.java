/*
 * Platforms a push registration can come from: Android, iOS or web.
 */
package com.melrera.fan360;

public enum RegistrationPlatformType {
    ANDROID, IOS, WEB
}
