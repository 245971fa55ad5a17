/*
 * Extends GameStats with a football down, the yards remaining and a BallPosition. Parceling writes
 * the superclass's data first, then down and yardsRemaining each behind a presence byte, then the
 * ball position as a nested Parcelable; the Parcel constructor reads the same sequence. equals and
 * hashCode build on the superclass versions and add the three fields.
 */
package com.melrera.fan360.stats.football;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrera.fan360.GameStats;

import java.util.Objects;

public class FootballGameStats extends GameStats implements Parcelable {
    public BallPosition ballPosition;
    public Integer down;
    public Integer yardsRemaining;

    public FootballGameStats() {}

    /**
     * The order is superclass data, down, yardsRemaining, ballPosition, and it must match
     * writeToParcel exactly. The fields are declared in a different order, so follow the methods,
     * not the declarations.
     */
    public FootballGameStats(Parcel in) {
        super(in);
        if (in.readByte() == 0) {
            down = null;
        } else {
            down = in.readInt();
        }
        if (in.readByte() == 0) {
            yardsRemaining = null;
        } else {
            yardsRemaining = in.readInt();
        }
        // The BallPosition class loader lets the Parcel find its CREATOR; a null position comes
        // back as null.
        ballPosition = in.readParcelable(BallPosition.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        if (down == null) {
            dest.writeByte((byte)0);
        } else {
            dest.writeByte((byte)1);
            dest.writeInt(down);
        }
        if (yardsRemaining == null) {
            dest.writeByte((byte)0);
        } else {
            dest.writeByte((byte)1);
            dest.writeInt(yardsRemaining);
        }
        dest.writeParcelable(ballPosition, flags);
    }

    public static final Creator<FootballGameStats> CREATOR = new Creator<FootballGameStats>() {
        @Override
        public FootballGameStats createFromParcel(Parcel in) {
            return new FootballGameStats(in);
        }

        @Override
        public FootballGameStats[] newArray(int size) {
            return new FootballGameStats[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (down != null ? down.hashCode() : 0);
        result = 31 * result + (yardsRemaining != null ? yardsRemaining.hashCode() : 0);
        result = 31 * result + (ballPosition != null ? ballPosition.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes keeps a subclass instance from ever equaling this type.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        FootballGameStats that = (FootballGameStats) o;
        return Objects.equals(down, that.down) &&
                Objects.equals(yardsRemaining, that.yardsRemaining) &&
                Objects.equals(ballPosition, that.ballPosition);
    }
}
