/*
 * Holds a basketball player's statistics on top of the inherited participant summary and moves
 * them through Android Parcels. writeToParcel lets the superclass write first. It then writes each
 * nullable number as a presence byte (0 for null, or 1 followed by the value) and writes the
 * active flag last as a byte. The Parcel constructor reads everything back in exactly that order,
 * and CREATOR routes Parcel reading to it. equals and hashCode extend the superclass versions with
 * the same eight fields, so a match needs super.equals plus all of them.
 */
package com.melrera.fan360;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class BasketballPlayerStatsSummary extends BasketballParticipantStatsSummary
{

    /**
     * Boxed types let null stand for a value that was never set, and the parcel format keeps that
     * through a presence byte per field.
     */
    public Double efficiencyRating;
    public Integer doubleDoubleTotal;
    public Integer tripleDoubleTotal;
    public Double foulsAverage;
    public Integer foulsTotal;
    public Double minutesPlayed;
    public Integer gamesStarted;
    public boolean active;

    //Constructor
    public BasketballPlayerStatsSummary(){}

    //Parcel Methods
    public BasketballPlayerStatsSummary(Parcel in)
    {
        // Superclass fields come first in the stream, as in writeToParcel, and reading them any
        // later would misalign every value below.
        super(in);
        // A zero presence byte means the writer had null and wrote no value, so nothing more is
        // read for this field.
        if (in.readByte() == 0)
        {
            efficiencyRating = null;
        }
        else
        {
            efficiencyRating = in.readDouble();
        }
        if (in.readByte() == 0)
        {
            doubleDoubleTotal = null;
        }
        else
        {
            doubleDoubleTotal = in.readInt();
        }
        if (in.readByte() == 0)
        {
            tripleDoubleTotal = null;
        }
        else
        {
            tripleDoubleTotal = in.readInt();
        }
        if (in.readByte() == 0)
        {
            foulsAverage = null;
        }
        else
        {
            foulsAverage = in.readDouble();
        }
        if (in.readByte() == 0)
        {
            foulsTotal = null;
        }
        else
        {
            foulsTotal = in.readInt();
        }
        if (in.readByte() == 0)
        {
            minutesPlayed = null;
        }
        else
        {
            minutesPlayed = in.readDouble();
        }
        if (in.readByte() == 0)
        {
            gamesStarted = null;
        }
        else
        {
            gamesStarted = in.readInt();
        }
        // Any nonzero byte counts as true, matching the 1 or 0 written for active.
        active = in.readByte() != 0;
    }
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        // For example, efficiencyRating 12.5 writes byte 1 then the double 12.5, while null writes
        // only byte 0. The field order here must stay identical to the Parcel constructor.
        if (efficiencyRating == null)
        {
            dest.writeByte((byte) 0);
        }
        else
        {
            dest.writeByte((byte) 1);
            dest.writeDouble(efficiencyRating);
        }
        if (doubleDoubleTotal == null)
        {
            dest.writeByte((byte) 0);
        }
        else
        {
            dest.writeByte((byte) 1);
            dest.writeInt(doubleDoubleTotal);
        }
        if (tripleDoubleTotal == null)
        {
            dest.writeByte((byte) 0);
        }
        else
        {
            dest.writeByte((byte) 1);
            dest.writeInt(tripleDoubleTotal);
        }
        if (foulsAverage == null)
        {
            dest.writeByte((byte) 0);
        }
        else
        {
            dest.writeByte((byte) 1);
            dest.writeDouble(foulsAverage);
        }
        if (foulsTotal == null)
        {
            dest.writeByte((byte) 0);
        }
        else
        {
            dest.writeByte((byte) 1);
            dest.writeInt(foulsTotal);
        }
        if (minutesPlayed == null)
        {
            dest.writeByte((byte) 0);
        }
        else
        {
            dest.writeByte((byte) 1);
            dest.writeDouble(minutesPlayed);
        }
        if (gamesStarted == null)
        {
            dest.writeByte((byte) 0);
        }
        else
        {
            dest.writeByte((byte) 1);
            dest.writeInt(gamesStarted);
        }
        dest.writeByte((byte) (active ? 1 : 0));
    }
    /**
     * Android uses CREATOR to rebuild single instances and arrays, and single instances go through
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<BasketballPlayerStatsSummary> CREATOR = new Parcelable.Creator<BasketballPlayerStatsSummary>()
    {
        @Override
        public BasketballPlayerStatsSummary createFromParcel(Parcel in)
        {
            return new BasketballPlayerStatsSummary(in);
        }
        @Override
        public BasketballPlayerStatsSummary[] newArray(int size)
        {
            return new BasketballPlayerStatsSummary[size];
        }
    };
    public int describeContents()
    {
        // Returns 0 because no special objects such as file descriptors are written.
        return 0;
    }

    public int hashCode()
    {
        // Starts from the inherited hash and folds in each field with the factor 31. A null field
        // adds 0, and active adds 1 or 0.
        int result = super.hashCode();
        result = 31 * result + (efficiencyRating != null ? efficiencyRating.hashCode() : 0);
        result = 31 * result + (doubleDoubleTotal != null ? doubleDoubleTotal.hashCode() : 0);
        result = 31 * result + (tripleDoubleTotal != null ? tripleDoubleTotal.hashCode() : 0);
        result = 31 * result + (foulsAverage != null ? foulsAverage.hashCode() : 0);
        result = 31 * result + (foulsTotal != null ? foulsTotal.hashCode() : 0);
        result = 31 * result + (minutesPlayed != null ? minutesPlayed.hashCode() : 0);
        result = 31 * result + (gamesStarted != null ? gamesStarted.hashCode() : 0);
        result = 31 * result + (active ? 1 : 0);
        return result;
    }

    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals a plain BasketballPlayerStatsSummary.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        BasketballPlayerStatsSummary that = (BasketballPlayerStatsSummary) o;

        // Objects.equals treats two nulls as equal, so fields left unset on both sides still
        // match.
        return active == that.active &&
                Objects.equals(efficiencyRating, that.efficiencyRating) &&
                Objects.equals(doubleDoubleTotal, that.doubleDoubleTotal) &&
                Objects.equals(tripleDoubleTotal, that.tripleDoubleTotal) &&
                Objects.equals(foulsAverage, that.foulsAverage) &&
                Objects.equals(foulsTotal, that.foulsTotal) &&
                Objects.equals(minutesPlayed, that.minutesPlayed) &&
                Objects.equals(gamesStarted, that.gamesStarted);
    }
}
