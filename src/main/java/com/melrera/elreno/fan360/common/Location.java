/*
 * Holds an id, a latitude and longitude and an optional radius Measurement, and parcels them with
 * writeToParcel and the Parcel constructor in the same order: id, latitude, longitude, radius.
 */
package com.melrera.elreno.fan360.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A point with an optional radius; as a geofence zone its id is the zone id.
 */
public class Location implements Parcelable {

    public String id;
    public Double latitude;
    public Double longitude;
    public Measurement radius;

    public Location() {
    }

    protected Location(Parcel in) {
        id = in.readString();
        // Coordinates are boxed Doubles read with readValue, so a null written by writeValue comes
        // back null instead of a default 0.0.
        latitude = (Double) in.readValue(Double.class.getClassLoader());
        longitude = (Double) in.readValue(Double.class.getClassLoader());
        radius = in.readParcelable(Measurement.class.getClassLoader());
    }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        // radius is parcelled as a nested Measurement.
        dest.writeParcelable(radius, flags);
    }
}
