/*
 * Holds an inclusive flag and a Location, and parcels them as a byte followed by the nested
 * Location, read back in the same order.
 */
package com.melrera.elreno.fan360.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A geofence of a stream: listening is allowed inside an inclusive region.
 */
public class Region implements Parcelable {

    public boolean inclusive;
    public Location location;

    public Region() {
    }

    protected Region(Parcel in) {
        // Any nonzero byte reads as true; writeToParcel writes only 1 or 0.
        inclusive = in.readByte() != 0;
        location = in.readParcelable(Location.class.getClassLoader());
    }

    public static final Creator<Region> CREATOR = new Creator<Region>() {
        @Override
        public Region createFromParcel(Parcel in) {
            return new Region(in);
        }

        @Override
        public Region[] newArray(int size) {
            return new Region[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (inclusive ? 1 : 0));
        // location is a nested Location parcelable written with the same flags.
        dest.writeParcelable(location, flags);
    }
}
