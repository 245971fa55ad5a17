/*
 * Extends Team with a player list and parcels it after Team's own fields, so the parcel holds
 * Team's fields first and the roster last. Equality and hash also build on Team's results and then
 * add the roster.
 */
package com.melrera.fan360;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Objects;

/**
 * A team with its roster. Players keep their runtime class through the parcel, so a roster of
 * CollegePlayers comes back as CollegePlayers.
 */
public class TeamFull extends Team {
    public List<Player> players;

    public TeamFull() {
    }

    @SuppressWarnings("unchecked")
    public TeamFull(Parcel in) {
        super(in);
        // This read must come right after super(in) to match the write order. readArrayList uses
        // Player's class loader to rebuild each player's runtime class.
        players = in.readArrayList(Player.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(players);
    }

    public static final Parcelable.Creator<TeamFull> CREATOR = new Parcelable.Creator<TeamFull>() {
        @Override
        public TeamFull createFromParcel(Parcel in) {
            return new TeamFull(in);
        }

        @Override
        public TeamFull[] newArray(int size) {
            return new TeamFull[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && Objects.equals(players, ((TeamFull) o).players);
    }

    @Override
    public int hashCode() {
        // For example, a Team hash of 7 with a null roster gives 31 * 7 + 0 = 217.
        return 31 * super.hashCode() + (players != null ? players.hashCode() : 0);
    }
}
