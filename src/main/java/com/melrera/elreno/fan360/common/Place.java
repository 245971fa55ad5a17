/*
 * Holds an id and a coded type, writes them to a Parcel and reads them back in that order, and
 * defines equality on both fields.
 */
package com.melrera.elreno.fan360.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrera.elreno.fan360.enums.PlaceTypeCode;

import java.util.Objects;

/**
 * Base of every located thing (a venue, or the place a fancam photo was taken). Subclasses parcel
 * these fields first through super.
 */
public class Place implements Parcelable {

    public String id;
    public ReferenceTerm<PlaceTypeCode> type;

    public Place() {
    }

    protected Place(Parcel in) {
        id = in.readString();
        type = in.readParcelable(ReferenceTerm.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(type, flags);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means an instance of a subclass never equals a plain Place, even
        // with the same id and type.
        if (o == null || getClass() != o.getClass()) return false;
        Place place = (Place) o;
        return Objects.equals(id, place.id) && Objects.equals(type, place.type);
    }

    @Override
    public int hashCode() {
        // Computed as 31 times the id hash plus the type hash; with both fields null the result is
        // 0.
        return 31 * (id != null ? id.hashCode() : 0) + (type != null ? type.hashCode() : 0);
    }
}
