// Stand-in for the Maps SDK's Polyline (no pre-AndroidX maps artifact is served): kept by the map that added it.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<Polyline> owner;
    private final List<LatLng> points;
    private boolean visible = true;
    private float zIndex;

    public Polyline(PolylineOptions options, List<Polyline> owner) {
        points = new ArrayList<>(options.points);
        this.owner = owner;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void remove() {
        owner.remove(this);
    }
}
