package com.dranotix.presencesdk.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.dranotix.presencesdk.R;

/** The host app's branding colour, kept in the SDK preferences; the SDK red until one is set. */
public final class PresenceSdkBrandingColor {

    private static final String KEY = "psdk_shared_preferences_branding_color";

    private PresenceSdkBrandingColor() {
    }

    public static void setBrandingColor(Context context, int color) {
        CommonUtils.preferences(context).edit().putInt(KEY, color).apply();
    }

    public static int getBrandingColor(Context context) {
        return CommonUtils.preferences(context).getInt(KEY, ContextCompat.getColor(context, R.color.presence_sdk_tm_red));
    }
}
