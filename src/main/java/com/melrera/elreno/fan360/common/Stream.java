/*
 * Holds a stream's coded type, url, display map and list of Region geofences, and parcels them in
 * the order type, url, display, geofences, which the Parcel constructor reads back.
 */
package com.melrera.elreno.fan360.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrera.elreno.fan360.enums.StreamTypeCode;

import java.util.List;
import java.util.Map;

/**
 * One playable feed of a broadcast; url points at the stream or at its playlist.
 */
public class Stream implements Parcelable {

    public ReferenceTerm<StreamTypeCode> type;
    public String url;
    public Map<String, String> display;
    public List<Region> geofences;

    public Stream() {
    }

    protected Stream(Parcel in) {
        type = in.readParcelable(ReferenceTerm.class.getClassLoader());
        url = in.readString();
        // display is read with readHashMap to match writeMap.
        display = in.readHashMap(String.class.getClassLoader());
        // Geofences are rebuilt as a typed ArrayList using Region.CREATOR, matching the
        // writeTypedList call on the write side.
        geofences = in.createTypedArrayList(Region.CREATOR);
    }

    public static final Creator<Stream> CREATOR = new Creator<Stream>() {
        @Override
        public Stream createFromParcel(Parcel in) {
            return new Stream(in);
        }

        @Override
        public Stream[] newArray(int size) {
            return new Stream[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep in step with the constructor's read order.
        dest.writeParcelable(type, flags);
        dest.writeString(url);
        dest.writeMap(display);
        dest.writeTypedList(geofences);
    }
}
