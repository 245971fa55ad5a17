/*
 * Kinds of config value: an external URL or a request header.
 */
package com.melrera.elreno.fan360.enums;

public enum ConfigValueTypeCode {
    EXTERNAL_URL, REQUEST_HEADER
}
