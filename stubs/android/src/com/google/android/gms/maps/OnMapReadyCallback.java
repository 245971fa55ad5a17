// Stand-in for the Maps SDK's OnMapReadyCallback (no pre-AndroidX maps artifact is served).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
