/*
 * A parcelable value tagged with a ReferenceTerm of its alias type.
 */
package com.melrera.elreno.fan360.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrera.elreno.fan360.enums.AliasTypeCode;

/**
 * An identifier or link of some kind held for an account, event or venue.
 */
public class Alias implements Parcelable {

    public String value;
    public ReferenceTerm<AliasTypeCode> type;

    public Alias() {
    }

    /**
     * Wraps the plain type code in a ReferenceTerm, the same form the type field holds after
     * parceling or parsing.
     */
    public Alias(String value, AliasTypeCode type) {
        this.value = value;
        this.type = new ReferenceTerm<>(type);
    }

    protected Alias(Parcel in) {
        // Reads value then type, the order writeToParcel writes them. Parcel entries carry no
        // names, so both methods must change together.
        value = in.readString();
        type = in.readParcelable(ReferenceTerm.class.getClassLoader());
    }

    public static final Creator<Alias> CREATOR = new Creator<Alias>() {
        @Override
        public Alias createFromParcel(Parcel in) {
            return new Alias(in);
        }

        @Override
        public Alias[] newArray(int size) {
            return new Alias[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        dest.writeParcelable(type, flags);
    }
}
