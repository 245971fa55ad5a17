/*
 * Kinds of StatEvent; SPORTING is the only constant.
 */
package com.melrera.fan360;

public enum StatEventType {
    SPORTING
}
