/*
 * Parcelable holder of one participant id, written and read as a single string so that CREATOR can
 * rebuild it on the other side of a parcel.
 */
package com.melrera.elreno.fan360.events;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A participant (team or person) of an event, by id.
 */
public class EventParticipant implements Parcelable {

    public String id;

    public EventParticipant() {
    }

    /**
     * Reads the one string writeToParcel writes. A null id stays null after the round trip.
     */
    protected EventParticipant(Parcel in) {
        id = in.readString();
    }

    public static final Creator<EventParticipant> CREATOR = new Creator<EventParticipant>() {
        @Override
        public EventParticipant createFromParcel(Parcel in) {
            return new EventParticipant(in);
        }

        @Override
        public EventParticipant[] newArray(int size) {
            return new EventParticipant[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }
}
