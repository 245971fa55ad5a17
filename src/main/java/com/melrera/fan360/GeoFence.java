package com.melrera.fan360;

/**
 * A circular area: center as decimal-degree strings and radius in meters.
 */
public class GeoFence {
    public String latitude;
    public String longitude;
    public Double radius;
}
