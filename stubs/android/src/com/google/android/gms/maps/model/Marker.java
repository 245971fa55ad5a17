// Stand-in for the Maps SDK's Marker (no pre-AndroidX maps artifact is served): a marker kept by the map that
// added it; the constructor and getIcon/getAnchorU/getAnchorV exist for the stand-in map view that draws it.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> owner;
    private final Runnable onChange;
    /**
     * Position is final and this class has no setPosition, so a marker here cannot be moved,
     * unlike a Maps SDK marker.
     */
    private final LatLng position;
    private final float anchorU;
    private final float anchorV;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private boolean visible = true;
    private float zIndex;
    private Object tag;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options, List<Marker> owner, Runnable onChange) {
        if (options.position == null) {
            throw new IllegalArgumentException("no position in MarkerOptions");
        }
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
        // The options' rotation is not copied and there is no getRotation, whereas a Maps SDK
        // marker keeps its rotation and reports it.
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        this.owner = owner;
        this.onChange = onChange;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        onChange.run();
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
        onChange.run();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        onChange.run();
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            infoWindowShown = false;
        }
        onChange.run();
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        onChange.run();
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void showInfoWindow() {
        if (!visible || (title == null && snippet == null)) {
            return;
        }
        for (Marker other : owner) {
            other.infoWindowShown = false;
        }
        infoWindowShown = true;
        onChange.run();
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        onChange.run();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        infoWindowShown = false;
        owner.remove(this);
        onChange.run();
    }
}
