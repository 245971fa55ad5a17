/*
 * Carries a formation slot's player id through parcels as its only field. Equality and the hash
 * follow that id alone, so two slots filled by the same player are equal.
 */
package com.melrera.fan360;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One place in a team's starting formation, filled by the player with this id.
 */
public class PlayerPositionMetadata implements Parcelable {
    public String playerId;

    public PlayerPositionMetadata() {
    }

    public PlayerPositionMetadata(Parcel in) {
        playerId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(playerId);
    }

    public static final Parcelable.Creator<PlayerPositionMetadata> CREATOR = new Parcelable.Creator<PlayerPositionMetadata>() {
        @Override
        public PlayerPositionMetadata createFromParcel(Parcel in) {
            return new PlayerPositionMetadata(in);
        }

        @Override
        public PlayerPositionMetadata[] newArray(int size) {
            return new PlayerPositionMetadata[size];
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
        // Two slots with a null playerId are equal, which matches the hash of 0 below.
        return Objects.equals(playerId, ((PlayerPositionMetadata) o).playerId);
    }

    @Override
    public int hashCode() {
        // Uses the string hash directly, with 0 for null, which agrees with the null-aware equals.
        return playerId != null ? playerId.hashCode() : 0;
    }
}
