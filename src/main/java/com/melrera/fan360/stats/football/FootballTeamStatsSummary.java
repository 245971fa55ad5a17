/*
 * Extends the participant summary in FootballParticipantStatsSummary with team-only data
 * (rankings, win and loss counts, optional possession and conference figures, standings) and
 * carries it through an Android Parcel. The superclass writes and reads its own part first, then
 * this class adds its fields in a fixed order. Nullable numbers travel behind a presence byte,
 * while the two maps go through Parcel's map routines and always come back as non-null HashMaps.
 * equals and hashCode extend the superclass versions with the same eight fields.
 */
package com.melrera.fan360.stats.football;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrera.fan360.stats.StandingsType;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class FootballTeamStatsSummary extends FootballParticipantStatsSummary {
    /**
     * Keyed by FootballRankingType; standings below is keyed by StandingsType, and both are
     * rebuilt as new HashMaps when read from a Parcel.
     */
    public Map<FootballRankingType, Integer> rankings;
    public Integer wins = 0;
    public Integer losses = 0;
    public Integer possessionTime;
    public Integer conferenceWins;
    public Integer conferenceLosses;
    public Double conferenceWinPercentage;
    public Map<StandingsType, Integer> standings;

    public FootballTeamStatsSummary() {
    }

    /**
     * super(in) must come first, because writeToParcel writes the superclass data before this
     * class's fields, and the reads below follow the same sequence as the writes.
     */
    public FootballTeamStatsSummary(Parcel in) {
        super(in);
        rankings = new HashMap<>();
        // Passes the enum's class loader so that Parcel can recreate the map's keys.
        in.readMap(rankings, FootballRankingType.class.getClassLoader());
        wins = in.readInt();
        losses = in.readInt();
        // each optional value is preceded by a presence byte
        if (in.readByte() != 0) {
            possessionTime = in.readInt();
        }
        if (in.readByte() != 0) {
            conferenceWins = in.readInt();
        }
        if (in.readByte() != 0) {
            conferenceLosses = in.readInt();
        }
        if (in.readByte() != 0) {
            conferenceWinPercentage = in.readDouble();
        }
        // Always produces a non-null map, whatever the written map held.
        standings = new HashMap<>();
        in.readMap(standings, StandingsType.class.getClassLoader());
    }

    @Override
    public int hashCode() {
        // Starts from the superclass hash, so two instances that differ only in inherited fields
        // still hash apart.
        int result = super.hashCode();
        result = 31 * result + (rankings != null ? rankings.hashCode() : 0);
        result = 31 * result + (wins != null ? wins.hashCode() : 0);
        result = 31 * result + (losses != null ? losses.hashCode() : 0);
        result = 31 * result + (possessionTime != null ? possessionTime.hashCode() : 0);
        result = 31 * result + (conferenceWins != null ? conferenceWins.hashCode() : 0);
        result = 31 * result + (conferenceLosses != null ? conferenceLosses.hashCode() : 0);
        result = 31 * result + (conferenceWinPercentage != null ? conferenceWinPercentage.hashCode() : 0);
        result = 31 * result + (standings != null ? standings.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        // Runs only after the exact-class check, so the superclass comparison never sees a
        // different type.
        if (!super.equals(obj)) return false;

        FootballTeamStatsSummary that = (FootballTeamStatsSummary) obj;

        return Objects.equals(rankings, that.rankings) &&
                Objects.equals(wins, that.wins) &&
                Objects.equals(losses, that.losses) &&
                Objects.equals(possessionTime, that.possessionTime) &&
                Objects.equals(conferenceWins, that.conferenceWins) &&
                Objects.equals(conferenceLosses, that.conferenceLosses) &&
                Objects.equals(conferenceWinPercentage, that.conferenceWinPercentage) &&
                Objects.equals(standings, that.standings);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must come before any field here, to match the super(in) call that opens the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeMap(rankings);
        dest.writeInt(wins);
        dest.writeInt(losses);
        // Writes 0 for null or 1 followed by the value. With possessionTime null and
        // conferenceWins 7, the parcel gets byte 0, then byte 1 and int 7, and the reader skips
        // the possession read.
        dest.writeByte((byte) (possessionTime == null ? 0 : 1));
        if (possessionTime != null) {
            dest.writeInt(possessionTime);
        }
        dest.writeByte((byte) (conferenceWins == null ? 0 : 1));
        if (conferenceWins != null) {
            dest.writeInt(conferenceWins);
        }
        dest.writeByte((byte) (conferenceLosses == null ? 0 : 1));
        if (conferenceLosses != null) {
            dest.writeInt(conferenceLosses);
        }
        dest.writeByte((byte) (conferenceWinPercentage == null ? 0 : 1));
        if (conferenceWinPercentage != null) {
            dest.writeDouble(conferenceWinPercentage);
        }
        dest.writeMap(standings);
    }

    /**
     * Unlike the other Parcel entry points here, this is not inherited: a static field is looked
     * up on this exact class, so without it a parcel could not produce a FootballTeamStatsSummary.
     */
    public static final Parcelable.Creator<FootballTeamStatsSummary> CREATOR = new Parcelable.Creator<FootballTeamStatsSummary>() {
        @Override
        public FootballTeamStatsSummary createFromParcel(Parcel in) {
            return new FootballTeamStatsSummary(in);
        }

        @Override
        public FootballTeamStatsSummary[] newArray(int size) {
            return new FootballTeamStatsSummary[size];
        }
    };
}
