// Stand-in for the Maps SDK's GroundOverlay (no pre-AndroidX maps artifact is served): kept by the map that added it.
package com.google.android.gms.maps.model;

import java.util.List;

public final class GroundOverlay {
    private final List<GroundOverlay> owner;
    private final LatLngBounds bounds;
    private final BitmapDescriptor image;
    /**
     * Bearing is fixed once the overlay is built, whereas the Maps SDK's ground overlay can also
     * change it later through setBearing.
     */
    private final float bearing;
    private final float zIndex;
    private boolean visible;

    public GroundOverlay(GroundOverlayOptions options, List<GroundOverlay> owner) {
        if (options.image == null || options.bounds == null) {
            throw new IllegalArgumentException("a ground overlay needs an image and a position");
        }
        bounds = options.bounds;
        image = options.image;
        bearing = options.bearing;
        zIndex = options.zIndex;
        visible = options.visible;
        this.owner = owner;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public BitmapDescriptor getImage() {
        return image;
    }

    public float getBearing() {
        return bearing;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void remove() {
        owner.remove(this);
    }
}
