package com.melrera.elreno.fan360.ccast;

import android.graphics.Color;

import elreno.util.ColorUtil;

/**
 * The sponsor of a publication: logo, message and the colours (hex strings) of its row.
 */
public class CCastSponsor {

    public CCastVideoAsset brandImage;
    public String message;
    public String hexMainColor;
    public String hexTextColor;

    public int getSponsorMainColorInt() {
        return colorOr(hexMainColor, Color.TRANSPARENT);
    }

    public int getSponsorTextColorInt() {
        return colorOr(hexTextColor, Color.BLACK);
    }

    private static int colorOr(String hex, int fallback) {
        int color = ColorUtil.getColorFromHexString(hex);
        return color == ColorUtil.INVALID_COLOR ? fallback : color;
    }
}
