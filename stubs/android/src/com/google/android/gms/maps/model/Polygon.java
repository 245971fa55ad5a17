// Stand-in for the Maps SDK's Polygon (no pre-AndroidX maps artifact is served): kept by the map that added it.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final List<Polygon> owner;
    private final List<LatLng> points;
    private final List<List<LatLng>> holes;
    private boolean visible = true;
    private float zIndex;

    /**
     * Only points and holes are copied; a Maps SDK polygon also keeps the options' fill colour,
     * stroke colour and stroke width.
     */
    public Polygon(PolygonOptions options, List<Polygon> owner) {
        points = new ArrayList<>(options.points);
        holes = new ArrayList<>(options.holes);
        this.owner = owner;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public List<List<LatLng>> getHoles() {
        return holes;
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
