// Stand-in for the Maps SDK's UiSettings (no pre-AndroidX maps artifact is served): the map's control switches.
package com.google.android.gms.maps;

public final class UiSettings {
    boolean compassEnabled = true;
    boolean zoomControlsEnabled;
    boolean mapToolbarEnabled = true;

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }
}
