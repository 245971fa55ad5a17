/*
 * Carries a team's identity, localized names, colors and league placement between Android
 * components. Team(Parcel) reads the ten fields in the order writeToParcel writes them: the id,
 * the three localized name maps, then six strings. equals and hashCode both use all ten fields, so
 * teams compare by content rather than by id alone.
 */
package com.melrera.fan360;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;
import java.util.Objects;

/**
 * A team and where it sits in its league. Colors are hex strings without the leading '#'.
 * TeamFull appends its fields after these in the parcel.
 */
public class Team implements Parcelable {
    public String id;
    public Map<String, String> name;
    public Map<String, String> shortName;
    public Map<String, String> abbreviation;
    public String primaryAssetId;
    public String darkColor;
    public String lightColor;
    public String leagueId;
    public String conferenceId;
    public String divisionId;

    public Team() {
    }

    @SuppressWarnings("unchecked")
    public Team(Parcel in) {
        id = in.readString();
        // Each localized map comes back as a HashMap, and a null map stays null.
        name = in.readHashMap(String.class.getClassLoader());
        shortName = in.readHashMap(String.class.getClassLoader());
        abbreviation = in.readHashMap(String.class.getClassLoader());
        // Six plain strings follow in a fixed order from here; swapping any two reads, say
        // darkColor and lightColor, would silently exchange their values after a round trip.
        primaryAssetId = in.readString();
        darkColor = in.readString();
        lightColor = in.readString();
        leagueId = in.readString();
        conferenceId = in.readString();
        divisionId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // The three name maps are written as name, shortName and then abbreviation, the order the
        // reader expects.
        dest.writeMap(name);
        dest.writeMap(shortName);
        dest.writeMap(abbreviation);
        dest.writeString(primaryAssetId);
        dest.writeString(darkColor);
        dest.writeString(lightColor);
        dest.writeString(leagueId);
        dest.writeString(conferenceId);
        dest.writeString(divisionId);
    }

    public static final Parcelable.Creator<Team> CREATOR = new Parcelable.Creator<Team>() {
        @Override
        public Team createFromParcel(Parcel in) {
            return new Team(in);
        }

        @Override
        public Team[] newArray(int size) {
            return new Team[size];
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
        Team that = (Team) o;
        // Two teams with the same id but different colors or names are not equal.
        return Objects.equals(id, that.id) &&
                Objects.equals(name, that.name) &&
                Objects.equals(shortName, that.shortName) &&
                Objects.equals(abbreviation, that.abbreviation) &&
                Objects.equals(primaryAssetId, that.primaryAssetId) &&
                Objects.equals(darkColor, that.darkColor) &&
                Objects.equals(lightColor, that.lightColor) &&
                Objects.equals(leagueId, that.leagueId) &&
                Objects.equals(conferenceId, that.conferenceId) &&
                Objects.equals(divisionId, that.divisionId);
    }

    @Override
    public int hashCode() {
        // Objects.hash over the same ten fields keeps the hash consistent with equals, and null
        // fields are allowed.
        return Objects.hash(id, name, shortName, abbreviation, primaryAssetId, darkColor, lightColor, leagueId, conferenceId, divisionId);
    }
}
