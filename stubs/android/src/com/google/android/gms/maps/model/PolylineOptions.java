// Stand-in for the Maps SDK's PolylineOptions (no pre-AndroidX maps artifact is served); members as android-maps-utils 0.4.4's KML renderer calls them.
package com.google.android.gms.maps.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    private int color = Color.BLACK;
    private float width = 10f;

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }
}
