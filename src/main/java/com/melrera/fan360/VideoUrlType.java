/*
 * The platforms that a video's URL map can be keyed by.
 */
package com.melrera.fan360;

public enum VideoUrlType {
    ANDROID
}
