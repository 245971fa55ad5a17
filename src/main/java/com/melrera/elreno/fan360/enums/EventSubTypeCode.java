package com.melrera.elreno.fan360.enums;

/**
 * The app reads no constant of this type; a value it does not declare arrives as a null key.
 */
public enum EventSubTypeCode {
}
