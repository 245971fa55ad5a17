/*
 * Holds one team's live match state and carries it through Android parcels. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them, so adding or reordering a field
 * means changing both together. equals and hashCode cover all ten fields, and lists are compared
 * element by element.
 */
package com.melrera.fan360;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Objects;

/**
 * One side's live state: score, lineup and who is on, has been on or sits out. Player lists hold
 * player ids.
 */
public class TeamStatus implements Parcelable {
    public String teamId;
    public Integer score;
    public Integer shootoutScore;
    public Integer timeoutsRemaining;
    public String formationName;
    public List<String> currentlyActivePlayers;
    public List<String> previouslyActivePlayers;
    public List<String> inactivePlayers;
    public List<PlayerPositionMetadata> playerFieldPositions;
    public List<Substitution> substitutions;

    public TeamStatus() {
    }

    public TeamStatus(Parcel in) {
        teamId = in.readString();
        // writeValue and readValue keep a null Integer as null, so an unknown score, shootout
        // score or timeout count is not turned into 0.
        score = (Integer) in.readValue(Integer.class.getClassLoader());
        shootoutScore = (Integer) in.readValue(Integer.class.getClassLoader());
        timeoutsRemaining = (Integer) in.readValue(Integer.class.getClassLoader());
        formationName = in.readString();
        // writeStringList writes a length of -1 for a null list, and createStringArrayList turns
        // that back into null. A null list and an empty list therefore stay distinct after
        // unparcelling.
        currentlyActivePlayers = in.createStringArrayList();
        previouslyActivePlayers = in.createStringArrayList();
        inactivePlayers = in.createStringArrayList();
        // Each element is rebuilt through its own type's CREATOR, matching the writeTypedList
        // calls in writeToParcel.
        playerFieldPositions = in.createTypedArrayList(PlayerPositionMetadata.CREATOR);
        substitutions = in.createTypedArrayList(Substitution.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(teamId);
        dest.writeValue(score);
        dest.writeValue(shootoutScore);
        dest.writeValue(timeoutsRemaining);
        dest.writeString(formationName);
        dest.writeStringList(currentlyActivePlayers);
        dest.writeStringList(previouslyActivePlayers);
        dest.writeStringList(inactivePlayers);
        dest.writeTypedList(playerFieldPositions);
        dest.writeTypedList(substitutions);
    }

    public static final Parcelable.Creator<TeamStatus> CREATOR = new Parcelable.Creator<TeamStatus>() {
        @Override
        public TeamStatus createFromParcel(Parcel in) {
            return new TeamStatus(in);
        }

        @Override
        public TeamStatus[] newArray(int size) {
            return new TeamStatus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because this compares exact classes, an instance of a subclass never equals a plain
        // TeamStatus.
        if (o == null || getClass() != o.getClass()) return false;
        TeamStatus that = (TeamStatus) o;
        return Objects.equals(teamId, that.teamId) &&
                Objects.equals(score, that.score) &&
                Objects.equals(shootoutScore, that.shootoutScore) &&
                Objects.equals(timeoutsRemaining, that.timeoutsRemaining) &&
                Objects.equals(formationName, that.formationName) &&
                Objects.equals(currentlyActivePlayers, that.currentlyActivePlayers) &&
                Objects.equals(previouslyActivePlayers, that.previouslyActivePlayers) &&
                Objects.equals(inactivePlayers, that.inactivePlayers) &&
                Objects.equals(playerFieldPositions, that.playerFieldPositions) &&
                Objects.equals(substitutions, that.substitutions);
    }

    @Override
    public int hashCode() {
        // Objects.hash combines the values in argument order and counts a null field as 0.
        return Objects.hash(teamId, score, shootoutScore, timeoutsRemaining, formationName, currentlyActivePlayers,
                previouslyActivePlayers, inactivePlayers, playerFieldPositions, substitutions);
    }
}
