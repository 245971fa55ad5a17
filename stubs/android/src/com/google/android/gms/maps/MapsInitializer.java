// Stand-in for the Maps SDK's MapsInitializer (no pre-AndroidX maps artifact is served): the stand-in map needs no
// service, so initialising succeeds whenever there is a context.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        if (context == null) {
            throw new NullPointerException("Context is null");
        }
        return ConnectionResult.SUCCESS;
    }
}
