/*
 * Holds one team's display state and carries it between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel handle the fields in one shared order, with the nullable
 * Integer fields going through writeValue and readValue. equals compares every field except icon,
 * and hashCode uses only team, score and value, which equals also compares, so equal objects hash
 * alike.
 */
package com.melrera.elreno.fan360.config.viewDescriptor;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrera.elreno.fan360.common.Asset;

import java.util.Objects;

/**
 * One side of a match as shown on score views: name, logo, score and game-state markers. Equality
 * leaves the logo out.
 */
public class TeamMetadata implements Parcelable {

    public String team;
    public Asset icon;
    public String score;
    public String value;
    public String record;
    /**
     * Boxed so an absent value stays null, unlike the primitive booleans, which default to false.
     */
    public Integer standing;
    public boolean winner;
    public boolean hasPossession;
    public boolean possessionArrow;
    public boolean bonus;
    public boolean doubleBonus;
    public Integer timeoutsLeft;
    public Integer maximumTimeouts;

    public TeamMetadata() {
    }

    protected TeamMetadata(Parcel in) {
        team = in.readString();
        icon = in.readParcelable(Asset.class.getClassLoader());
        score = in.readString();
        value = in.readString();
        record = in.readString();
        // readValue restores the null or Integer that writeValue stored, so an unset standing is
        // still null after the trip.
        standing = (Integer) in.readValue(Integer.class.getClassLoader());
        winner = in.readByte() != 0;
        hasPossession = in.readByte() != 0;
        possessionArrow = in.readByte() != 0;
        bonus = in.readByte() != 0;
        doubleBonus = in.readByte() != 0;
        timeoutsLeft = (Integer) in.readValue(Integer.class.getClassLoader());
        maximumTimeouts = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TeamMetadata that = (TeamMetadata) o;
        // Two teams differing only in icon are equal, so an equals-based comparison reports no
        // difference when only the logo changes.
        return winner == that.winner && hasPossession == that.hasPossession
                && possessionArrow == that.possessionArrow && bonus == that.bonus
                && doubleBonus == that.doubleBonus && Objects.equals(team, that.team)
                && Objects.equals(score, that.score) && Objects.equals(value, that.value)
                && Objects.equals(record, that.record) && Objects.equals(standing, that.standing)
                && Objects.equals(timeoutsLeft, that.timeoutsLeft)
                && Objects.equals(maximumTimeouts, that.maximumTimeouts);
    }

    @Override
    public int hashCode() {
        // A subset of the equals fields keeps the contract: objects that differ only in, say,
        // timeoutsLeft are unequal but share a hash.
        return Objects.hash(team, score, value);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(team);
        dest.writeParcelable(icon, flags);
        dest.writeString(score);
        dest.writeString(value);
        dest.writeString(record);
        dest.writeValue(standing);
        // Each boolean takes one byte, 1 or 0, read back at the same position as != 0.
        dest.writeByte((byte) (winner ? 1 : 0));
        dest.writeByte((byte) (hasPossession ? 1 : 0));
        dest.writeByte((byte) (possessionArrow ? 1 : 0));
        dest.writeByte((byte) (bonus ? 1 : 0));
        dest.writeByte((byte) (doubleBonus ? 1 : 0));
        dest.writeValue(timeoutsLeft);
        dest.writeValue(maximumTimeouts);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TeamMetadata> CREATOR = new Creator<TeamMetadata>() {
        @Override
        public TeamMetadata createFromParcel(Parcel in) {
            return new TeamMetadata(in);
        }

        @Override
        public TeamMetadata[] newArray(int size) {
            return new TeamMetadata[size];
        }
    };
}
