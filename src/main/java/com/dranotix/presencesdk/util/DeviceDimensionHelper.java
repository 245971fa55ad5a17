/*
 * Converts dp to pixels by screen density: 16 dp at density 2.0 gives 32 px.
 */
package com.dranotix.presencesdk.util;

import android.content.Context;

public final class DeviceDimensionHelper {

    private DeviceDimensionHelper() {
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
