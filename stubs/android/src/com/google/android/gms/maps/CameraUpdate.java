// Stand-in for the Maps SDK's CameraUpdate (no pre-AndroidX maps artifact is served): a camera move, resolved
// against the map view's size when applied.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    CameraPosition resolve(int width, int height, float density) {
        if (bounds == null) {
            return new CameraPosition(target, clamp(zoom));
        }
        if (width <= 0 || height <= 0) {
            throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0. "
                    + "Most likely, layout has not yet occured for the map view.");
        }
        double dx = MapView.worldX(bounds.northeast.longitude) - MapView.worldX(bounds.southwest.longitude);
        if (dx < 0) {
            dx += 1;
        }
        double dy = MapView.worldY(bounds.southwest.latitude) - MapView.worldY(bounds.northeast.latitude);
        double tile = MapView.TILE_DP * density;
        double fitX = Math.log(Math.max(1, width - 2 * padding) / (dx * tile)) / Math.log(2);
        double fitY = Math.log(Math.max(1, height - 2 * padding) / (dy * tile)) / Math.log(2);
        return new CameraPosition(bounds.getCenter(), clamp((float) Math.min(fitX, fitY)));
    }

    /**
     * Zoom is clamped to a fixed range of 2 to 21 here, whereas the real map takes its zoom limits
     * from the map type and the area shown.
     */
    private static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
