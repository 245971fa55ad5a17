/*
 * Stores SDK flags in one private preferences file and darkens the branding colour for the status
 * bar. preferences is the shared entry point, also used by the branding colour and theme helpers,
 * so all SDK settings land in the same file.
 */
package com.dranotix.presencesdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/** SDK preferences and window helpers. */
public final class CommonUtils {

    static final String PREFERENCES = "psdk_shared_preferences";

    private CommonUtils() {
    }

    static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void savePreference(Context context, String key, boolean value) {
        // A null context makes the save a no-op and the read return the default. apply writes in
        // the background.
        if (context != null) {
            preferences(context).edit().putBoolean(key, value).apply();
        }
    }

    public static boolean getPreference(Context context, String key, boolean defaultValue) {
        return context == null ? defaultValue : preferences(context).getBoolean(key, defaultValue);
    }

    /** Tints the status bar with a darker shade of the branding colour. */
    public static void changeStatusBarColor(Window window, Context context) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        float[] hsv = new float[3];
        Color.colorToHSV(PresenceSdkBrandingColor.getBrandingColor(context), hsv);
        // Scales the HSV value by 0.8 to darken: a value of 1.0 becomes 0.8, with hue and
        // saturation unchanged.
        hsv[2] *= 0.8f;
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.HSVToColor(hsv));
    }
}
