/*
 * Records goals for and against as nullable integers and moves them through Android Parcels.
 * writeToParcel writes each one as a presence byte: 0 for null, or 1 followed by the int. The
 * Parcel constructor, used by CREATOR, reads the fields back in the same order. equals and
 * hashCode compare and combine both values.
 */
package com.melrera.fan360;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class FormEntry implements Parcelable
{
    public Integer goalsFor;
    public Integer goalsAgainst;

    //Constructor
    public FormEntry()
    {
    }

    //Parcel Methods
    public FormEntry(Parcel in)
    {
        // goalsFor must be read before goalsAgainst, as in writeToParcel. Swapping the reads would
        // silently exchange the two values.
        if (in.readByte() == 0)
        {
            goalsFor = null;
        }
        else
        {
            goalsFor = in.readInt();
        }
        if (in.readByte() == 0)
        {
            goalsAgainst = null;
        }
        else
        {
            goalsAgainst = in.readInt();
        }
    }
    public void writeToParcel(Parcel dest, int flags)
    {
        // For example, goalsFor 3 and goalsAgainst null write byte 1, int 3, then byte 0.
        if (goalsFor == null)
        {
            dest.writeByte((byte) 0);
        }
        else
        {
            dest.writeByte((byte) 1);
            dest.writeInt(goalsFor);
        }
        if (goalsAgainst == null)
        {
            dest.writeByte((byte) 0);
        }
        else
        {
            dest.writeByte((byte) 1);
            dest.writeInt(goalsAgainst);
        }
    }
    public static final Parcelable.Creator<FormEntry> CREATOR = new Parcelable.Creator<FormEntry>()
    {
        @Override
        public FormEntry createFromParcel(Parcel in)
        {
            return new FormEntry(in);
        }
        @Override
        public FormEntry[] newArray(int size)
        {
            return new FormEntry[size];
        }
    };
    public int describeContents()
    {
        return 0;
    }

    public int hashCode()
    {
        // Integer.hashCode is the value itself, so goalsFor 2 and goalsAgainst 1 give 31 * 2 + 1 =
        // 63. A null counts as 0.
        int result = goalsFor != null ? goalsFor.hashCode() : 0;
        result = 31 * result + (goalsAgainst != null ? goalsAgainst.hashCode() : 0);
        return result;
    }

    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FormEntry formEntry = (FormEntry) o;

        // True only when both values match, with two nulls counting as a match.
        return !(!Objects.equals(goalsFor, formEntry.goalsFor) || !Objects.equals(goalsAgainst, formEntry.goalsAgainst));
    }
}
