// Stand-in for the Maps SDK's BitmapDescriptorFactory (no pre-AndroidX maps artifact is served).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image, 0f);
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(null, ((hue % 360f) + 360f) % 360f);
    }
}
