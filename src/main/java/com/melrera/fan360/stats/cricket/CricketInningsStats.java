/*
 * Carries one innings' figures (runs, overs, wickets, current run rate and whether it is the
 * batting innings) and is the value type of the period map in CricketStats. Each nullable number
 * is parceled behind a one-byte flag, 0 for null and 1 when the value follows, so null survives
 * the round trip; the boolean goes as a single byte. equals and hashCode cover the same five
 * fields.
 */
package com.melrera.fan360.stats.cricket;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class CricketInningsStats implements Parcelable {
    public Integer runs;
    public Double overs;
    public Integer wickets;
    public Double currentRunRate;
    public boolean isBattingInnings;

    /**
     * With every number null and isBattingInnings true, the four null terms leave the result at 0,
     * and the last step gives 31 * 0 + 1 = 1.
     */
    @Override
    public int hashCode() {
        int result = (runs != null ? runs.hashCode() : 0);
        result = 31 * result + (overs != null ? overs.hashCode() : 0);
        result = 31 * result + (wickets != null ? wickets.hashCode() : 0);
        result = 31 * result + (currentRunRate != null ? currentRunRate.hashCode() : 0);
        result = 31 * result + (isBattingInnings ? 1 : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CricketInningsStats that = (CricketInningsStats) o;
        return isBattingInnings == that.isBattingInnings &&
                Objects.equals(runs, that.runs) &&
                Objects.equals(overs, that.overs) &&
                Objects.equals(wickets, that.wickets) &&
                Objects.equals(currentRunRate, that.currentRunRate);
    }

    public CricketInningsStats() {}

    /**
     * Reads a flag byte before each number, and reads the value only when that flag is nonzero.
     * The order is runs, overs, wickets, run rate, then the batting flag, and it must match
     * writeToParcel.
     */
    public CricketInningsStats(Parcel in) {
        if (in.readByte() == 0) {
            runs = null;
        } else {
            runs = in.readInt();
        }
        if (in.readByte() == 0) {
            overs = null;
        } else {
            overs = in.readDouble();
        }
        if (in.readByte() == 0) {
            wickets = null;
        } else {
            wickets = in.readInt();
        }
        if (in.readByte() == 0) {
            currentRunRate = null;
        } else {
            currentRunRate = in.readDouble();
        }
        // Any nonzero byte counts as true.
        isBattingInnings = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field costs one byte, and a set one costs the flag plus its int or double.
        if (runs == null) {
            dest.writeByte((byte)0);
        } else {
            dest.writeByte((byte)1);
            dest.writeInt(runs);
        }
        if (overs == null) {
            dest.writeByte((byte)0);
        } else {
            dest.writeByte((byte)1);
            dest.writeDouble(overs);
        }
        if (wickets == null) {
            dest.writeByte((byte)0);
        } else {
            dest.writeByte((byte)1);
            dest.writeInt(wickets);
        }
        if (currentRunRate == null) {
            dest.writeByte((byte)0);
        } else {
            dest.writeByte((byte)1);
            dest.writeDouble(currentRunRate);
        }
        dest.writeByte((byte) (isBattingInnings ? 1 : 0));
    }

    public static final Creator<CricketInningsStats> CREATOR = new Creator<CricketInningsStats>() {
        @Override
        public CricketInningsStats createFromParcel(Parcel in) {
            return new CricketInningsStats(in);
        }

        @Override
        public CricketInningsStats[] newArray(int size) {
            return new CricketInningsStats[size];
        }
    };
}
