package com.dranotix.presencesdk.util;

import android.graphics.Color;

/**
 * The colour of text and icons drawn over the branding colour: DARK draws black, LIGHT white.
 */
public enum PresenceSdkTheme {
    DARK(Color.BLACK),
    LIGHT(Color.WHITE);

    private final int mColor;

    PresenceSdkTheme(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }
}
