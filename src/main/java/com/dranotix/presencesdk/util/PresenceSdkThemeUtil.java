package com.dranotix.presencesdk.util;

import android.content.Context;

/** The theme the host app chose, kept in the SDK preferences; LIGHT until one is set. */
public final class PresenceSdkThemeUtil {

    private static final String KEY = "psdk_shared_preferences_theme";

    private PresenceSdkThemeUtil() {
    }

    public static void setTheme(Context context, PresenceSdkTheme theme) {
        CommonUtils.preferences(context).edit().putString(KEY, theme.name()).apply();
    }

    public static PresenceSdkTheme getTheme(Context context) {
        String name = context == null ? null : CommonUtils.preferences(context).getString(KEY, null);
        return PresenceSdkTheme.DARK.name().equals(name) ? PresenceSdkTheme.DARK : PresenceSdkTheme.LIGHT;
    }
}
