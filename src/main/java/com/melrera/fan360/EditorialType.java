/*
 * Editorial kinds: a preview or a recap of an event.
 */
package com.melrera.fan360;

public enum EditorialType {
    PREVIEW, RECAP
}
