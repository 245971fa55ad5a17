/*
 * Carries one substitution's two player ids through parcels, read back as the on player and then
 * the off player, in the order written. Equality and the hash use both ids in that order.
 */
package com.melrera.fan360;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One substitution: the player coming on replaces the player going off.
 */
public class Substitution implements Parcelable {
    public String onPlayerId;
    public String offPlayerId;

    public Substitution() {
    }

    public Substitution(Parcel in) {
        // Swapping these two reads would turn the player coming on into the one going off.
        onPlayerId = in.readString();
        offPlayerId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(onPlayerId);
        dest.writeString(offPlayerId);
    }

    public static final Parcelable.Creator<Substitution> CREATOR = new Parcelable.Creator<Substitution>() {
        @Override
        public Substitution createFromParcel(Parcel in) {
            return new Substitution(in);
        }

        @Override
        public Substitution[] newArray(int size) {
            return new Substitution[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Substitution that = (Substitution) o;
        // Order matters: on A and off B is not equal to on B and off A.
        return Objects.equals(onPlayerId, that.onPlayerId) && Objects.equals(offPlayerId, that.offPlayerId);
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts null ids, so a substitution missing either id can still be hashed.
        return Objects.hash(onPlayerId, offPlayerId);
    }
}
