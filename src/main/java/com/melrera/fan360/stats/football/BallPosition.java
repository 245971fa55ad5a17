/*
 * Records where the ball sits as a side string and an optional yard line. It is parceled as the
 * string, then a presence byte, then the int when one is set. equals and hashCode use both fields.
 */
package com.melrera.fan360.stats.football;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class BallPosition implements Parcelable {
    public String side;
    public Integer yardLine;

    public BallPosition() {}

    /**
     * The string is read first and the flag second, matching writeToParcel; writeString and
     * readString carry a null side on their own.
     */
    public BallPosition(Parcel in) {
        side = in.readString();
        if (in.readByte() == 0) {
            yardLine = null;
        } else {
            yardLine = in.readInt();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(side);
        if (yardLine == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(yardLine);
        }
    }

    public static final Creator<BallPosition> CREATOR = new Creator<BallPosition>() {
        @Override
        public BallPosition createFromParcel(Parcel in) {
            return new BallPosition(in);
        }

        @Override
        public BallPosition[] newArray(int size) {
            return new BallPosition[size];
        }
    };

    @Override
    public int hashCode() {
        // For a null side and yardLine 25, the result is 31 * 0 + 25 = 25, since an Integer hashes
        // to its own value.
        int result = (side != null ? side.hashCode() : 0);
        result = 31 * result + (yardLine != null ? yardLine.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BallPosition that = (BallPosition) o;
        return Objects.equals(side, that.side) &&
                Objects.equals(yardLine, that.yardLine);
    }

}
