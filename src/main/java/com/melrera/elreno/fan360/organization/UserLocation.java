/*
 * A position snapshot tied to a zone and to whether the zone was entered or exited. The copy
 * constructor copies each field reference, so the copy shares the original's mutable timestamp
 * Date. Changing that Date in place changes both objects.
 */
package com.melrera.elreno.fan360.organization;

import com.melrera.elreno.fan360.enums.UserLocationType;

import java.util.Date;
import java.util.Objects;

/**
 * Where the user was when entering or leaving a zone. Altitude and accuracy are null when unknown.
 */
public class UserLocation {

    public String zoneId;
    public UserLocationType type;
    public Double latitude;
    public Double longitude;
    public Double altitude;
    public Float hAccuracy;
    public Date timestamp;

    public UserLocation() {
    }

    public UserLocation(UserLocation other) {
        zoneId = other.zoneId;
        type = other.type;
        latitude = other.latitude;
        longitude = other.longitude;
        altitude = other.altitude;
        hAccuracy = other.hAccuracy;
        timestamp = other.timestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserLocation that = (UserLocation) o;
        // Compares every field, timestamp included, so two readings at the same spot taken at
        // different times are unequal.
        return Objects.equals(zoneId, that.zoneId) && type == that.type && Objects.equals(latitude, that.latitude)
                && Objects.equals(longitude, that.longitude) && Objects.equals(altitude, that.altitude)
                && Objects.equals(hAccuracy, that.hAccuracy) && Objects.equals(timestamp, that.timestamp);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal locations always hash alike.
        return Objects.hash(zoneId, type, latitude, longitude, altitude, hAccuracy, timestamp);
    }
}
