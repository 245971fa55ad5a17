package com.dranotix.presencesdk.util;

/**
 * The SDK's logging. Debug lines are written only when the host app turned logging on in
 * PresenceSDK.setConfig; errors are always written.
 */
public final class Log {

    static volatile boolean sDebugEnabled;

    private Log() {
    }

    public static void setDebugEnabled(boolean enabled) {
        sDebugEnabled = enabled;
    }

    public static void d(String tag, String message) {
        if (sDebugEnabled) {
            android.util.Log.d(tag, String.valueOf(message));
        }
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable error) {
        android.util.Log.e(tag, String.valueOf(message), error);
    }
}
