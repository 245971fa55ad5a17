/*
 * An opt-in answer as TRUE or FALSE; getBoolean maps TRUE to true.
 */
package com.melrera.elreno.fan360.enums;

public enum OptInValueTypeCode {
    TRUE, FALSE;

    public boolean getBoolean() {
        return this == TRUE;
    }
}
