/*
 * Wraps a single caption string so it can travel in an Android Parcel and be compared by value.
 * writeToParcel writes the text, and the Parcel constructor, reached through CREATOR, reads it
 * back.
 */
package com.melrera.fan360;

import android.os.Parcel;
import android.os.Parcelable;

public class Caption implements Parcelable
{
    public String text;

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Parcel.writeString accepts null and readString then returns null, so a missing caption
        // survives the round trip.
        dest.writeString(text);
    }

    public static final Parcelable.Creator<Caption> CREATOR = new Parcelable.Creator<Caption>()
    {
        @Override
        public Caption createFromParcel(Parcel in)
        {
            return new Caption(in);
        }

        @Override
        public Caption[] newArray(int size)
        {
            return new Caption[size];
        }
    };

    //Constructor
    public Caption()
    {
    }

    public Caption(Parcel in)
    {
        text = in.readString();
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Caption caption = (Caption) o;

        // Null-safe comparison: two null texts are equal, while a null and a non-null text are
        // not.
        return !(text != null ? !text.equals(caption.text) : caption.text != null);
    }

    @Override
    public int hashCode()
    {
        return text != null ? text.hashCode() : 0;
    }

    //Parcel Methods
    @Override
    public int describeContents()
    {
        return 0;
    }
}
