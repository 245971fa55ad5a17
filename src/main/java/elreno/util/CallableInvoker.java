package elreno.util;

import android.util.Log;

import java.util.concurrent.Callable;

/**
 * Runs a callback written as a {@link Callable}; a null callable is skipped and a thrown exception
 * is logged rather than passed on.
 */
public final class CallableInvoker {
    private static final String TAG = "CallableInvoker";

    private CallableInvoker() {
    }

    public static void invoke(Callable<Boolean> callable) {
        if (callable == null) {
            return;
        }
        try {
            callable.call();
        } catch (Exception e) {
            Log.w(TAG, "Callback failed", e);
        }
    }
}
