/*
 * Carries a playing position through parcels: its localized name map, then its stats group, read
 * back in the order they are written. equals and hashCode use both fields, so two positions with
 * the same names and group match.
 */
package com.melrera.fan360;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;
import java.util.Objects;

/**
 * A playing position: its localized name and the position group stats are kept under.
 */
public class PlayerPosition implements Parcelable {
    public Map<String, String> name;
    public PlayerStatsPosition statsPosition;

    public PlayerPosition() {
    }

    @SuppressWarnings("unchecked")
    public PlayerPosition(Parcel in) {
        // The map is rebuilt as a HashMap; a null name map reads back as null.
        name = in.readHashMap(String.class.getClassLoader());
        statsPosition = (PlayerStatsPosition) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(name);
        dest.writeSerializable(statsPosition);
    }

    public static final Parcelable.Creator<PlayerPosition> CREATOR = new Parcelable.Creator<PlayerPosition>() {
        @Override
        public PlayerPosition createFromParcel(Parcel in) {
            return new PlayerPosition(in);
        }

        @Override
        public PlayerPosition[] newArray(int size) {
            return new PlayerPosition[size];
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
        PlayerPosition that = (PlayerPosition) o;
        // A position whose name map is null equals only another position with a null map and the
        // same group.
        return Objects.equals(name, that.name) && statsPosition == that.statsPosition;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, statsPosition);
    }
}
