/*
 * Holds a broadcast's type, localized display text, start and end times and its streams, and moves
 * them through Android Parcels: writeToParcel and the Parcel constructor, reached through CREATOR,
 * must handle the fields in the same order.
 */
package com.melrera.elreno.fan360.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrera.elreno.fan360.enums.BroadcastTypeCode;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A broadcast of an event (for example its web radio), on air from startTime until endTime.
 */
public class Broadcast implements Parcelable {

    public ReferenceTerm<BroadcastTypeCode> type;
    public Map<String, String> display;
    public Date startTime;
    public Date endTime;
    public List<Stream> streams;

    public Broadcast() {
    }

    protected Broadcast(Parcel in) {
        type = in.readParcelable(ReferenceTerm.class.getClassLoader());
        display = in.readHashMap(String.class.getClassLoader());
        startTime = (Date) in.readSerializable();
        endTime = (Date) in.readSerializable();
        streams = in.createTypedArrayList(Stream.CREATOR);
    }

    public static final Creator<Broadcast> CREATOR = new Creator<Broadcast>() {
        @Override
        public Broadcast createFromParcel(Parcel in) {
            return new Broadcast(in);
        }

        @Override
        public Broadcast[] newArray(int size) {
            return new Broadcast[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is type, display, startTime, endTime, streams; the constructor reads in this
        // order, so adding or reordering a field means changing both sides.
        dest.writeParcelable(type, flags);
        dest.writeMap(display);
        // Dates go through Serializable, which carries null as well as a value.
        dest.writeSerializable(startTime);
        dest.writeSerializable(endTime);
        dest.writeTypedList(streams);
    }
}
