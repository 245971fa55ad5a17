/*
 * Holds the live state of a cricket match on top of the shared GameStats fields: which teams are
 * batting and bowling, the toss and its decision, a CricketStats for each side, the current
 * innings period and the game type. It is passed between Android components as a Parcelable. The
 * Parcel constructor rebuilds an instance by reading fields in the same order writeToParcel writes
 * them, with the superclass's data first. equals and hashCode both start from the superclass
 * result and then cover the same eight fields.
 */
package com.melrera.fan360.stats.cricket;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrera.fan360.GameStats;

import java.util.Objects;

public class CricketGameStats extends GameStats {
    public String battingTeamId;
    public String bowlingTeamId;
    public String toss;
    public CricketStats homeTeamStatus;
    public CricketStats awayTeamStatus;
    public String tossDecision;
    public CricketEventPeriod currentInnings;
    public CricketGameType gameType;

    public CricketGameStats() {}

    /**
     * Reads in exactly the order writeToParcel writes: superclass data, three strings, two
     * CricketStats, the toss decision, then the two enums. Moving any one step shifts every later
     * read.
     */
    public CricketGameStats(Parcel in) {
        super(in);
        battingTeamId = in.readString();
        bowlingTeamId = in.readString();
        toss = in.readString();
        // The CricketStats class loader lets the Parcel find that class's CREATOR; a null written
        // on the other side comes back as null.
        homeTeamStatus = in.readParcelable(CricketStats.class.getClassLoader());
        awayTeamStatus = in.readParcelable(CricketStats.class.getClassLoader());
        tossDecision = in.readString();
        // Enums travel through Java serialization, so the cast needs the same enum class on both
        // ends; a null reads back as null.
        currentInnings = (CricketEventPeriod) in.readSerializable();
        gameType = (CricketGameType) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(battingTeamId);
        dest.writeString(bowlingTeamId);
        dest.writeString(toss);
        dest.writeParcelable(homeTeamStatus, flags);
        dest.writeParcelable(awayTeamStatus, flags);
        dest.writeString(tossDecision);
        dest.writeSerializable(currentInnings);
        dest.writeSerializable(gameType);
    }

    public static final Parcelable.Creator<CricketGameStats> CREATOR = new Parcelable.Creator<CricketGameStats>() {
        @Override
        public CricketGameStats createFromParcel(Parcel in) {
            return new CricketGameStats(in);
        }

        @Override
        public CricketGameStats[] newArray(int size) {
            return new CricketGameStats[size];
        }
    };

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (battingTeamId != null ? battingTeamId.hashCode() : 0);
        result = 31 * result + (bowlingTeamId != null ? bowlingTeamId.hashCode() : 0);
        result = 31 * result + (toss != null ? toss.hashCode() : 0);
        result = 31 * result + (homeTeamStatus != null ? homeTeamStatus.hashCode() : 0);
        result = 31 * result + (awayTeamStatus != null ? awayTeamStatus.hashCode() : 0);
        result = 31 * result + (currentInnings != null ? currentInnings.hashCode() : 0);
        result = 31 * result + (gameType != null ? gameType.hashCode() : 0);
        result = 31 * result + (tossDecision != null ? tossDecision.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes means a subclass instance never equals a CricketGameStats, which
        // keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        CricketGameStats that = (CricketGameStats) o;
        return Objects.equals(battingTeamId, that.battingTeamId) &&
                Objects.equals(bowlingTeamId, that.bowlingTeamId) &&
                Objects.equals(toss, that.toss) &&
                Objects.equals(homeTeamStatus, that.homeTeamStatus) &&
                Objects.equals(awayTeamStatus, that.awayTeamStatus) &&
                currentInnings == that.currentInnings &&
                gameType == that.gameType &&
                Objects.equals(tossDecision, that.tossDecision);
    }
}
