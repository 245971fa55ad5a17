/*
 * Holds the separator text and up to four team slots for a match, and carries them across Android
 * parcels and equality checks. The parcel constructor reads display first, then the left, right,
 * upper and lower teams, the same order writeToParcel writes them. Any reordering in one must be
 * made in the other. A team slot may be null, since writeParcelable and readParcelable both carry
 * null.
 */
package com.melrera.elreno.fan360.config.viewDescriptor;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The two teams of a match. Horizontal layouts use leftTeam/rightTeam, stacked rows use
 * upperTeam/lowerTeam; display is the text between them, such as "vs" or "at".
 */
public class VersusMetadata implements Parcelable {

    /**
     * Starts as an empty map because the parcel constructor's readMap adds entries into the
     * existing map rather than creating a new one.
     */
    public Map<String, String> display = new HashMap<>();
    public TeamMetadata leftTeam;
    public TeamMetadata rightTeam;
    public TeamMetadata upperTeam;
    public TeamMetadata lowerTeam;

    public VersusMetadata() {
    }

    protected VersusMetadata(Parcel in) {
        in.readMap(display, String.class.getClassLoader());
        leftTeam = in.readParcelable(TeamMetadata.class.getClassLoader());
        rightTeam = in.readParcelable(TeamMetadata.class.getClassLoader());
        upperTeam = in.readParcelable(TeamMetadata.class.getClassLoader());
        lowerTeam = in.readParcelable(TeamMetadata.class.getClassLoader());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        VersusMetadata that = (VersusMetadata) o;
        return Objects.equals(display, that.display) && Objects.equals(leftTeam, that.leftTeam)
                && Objects.equals(rightTeam, that.rightTeam) && Objects.equals(upperTeam, that.upperTeam)
                && Objects.equals(lowerTeam, that.lowerTeam);
    }

    @Override
    public int hashCode() {
        // Leaves display out of the hash. This still agrees with equals, because objects that are
        // equal have equal team slots and therefore equal hashes.
        return Objects.hash(leftTeam, rightTeam, upperTeam, lowerTeam);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(display);
        dest.writeParcelable(leftTeam, flags);
        dest.writeParcelable(rightTeam, flags);
        dest.writeParcelable(upperTeam, flags);
        dest.writeParcelable(lowerTeam, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VersusMetadata> CREATOR = new Creator<VersusMetadata>() {
        @Override
        public VersusMetadata createFromParcel(Parcel in) {
            return new VersusMetadata(in);
        }

        @Override
        public VersusMetadata[] newArray(int size) {
            return new VersusMetadata[size];
        }
    };
}
