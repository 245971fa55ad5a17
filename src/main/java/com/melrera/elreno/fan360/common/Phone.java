/*
 * Holds a phone's id, country code, number, preferred flag and coded type, and parcels them in one
 * order that writeToParcel and the Parcel constructor must share.
 */
package com.melrera.elreno.fan360.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrera.elreno.fan360.enums.PhoneTypeCode;

public class Phone implements Parcelable {

    public String id;
    public String countryCode;
    public String number;
    public boolean preferred;
    public ReferenceTerm<PhoneTypeCode> type;

    public Phone() {
    }

    protected Phone(Parcel in) {
        id = in.readString();
        countryCode = in.readString();
        number = in.readString();
        // preferred is stored as one byte; any nonzero value reads back as true.
        preferred = in.readByte() != 0;
        type = in.readParcelable(ReferenceTerm.class.getClassLoader());
    }

    public static final Creator<Phone> CREATOR = new Creator<Phone>() {
        @Override
        public Phone createFromParcel(Parcel in) {
            return new Phone(in);
        }

        @Override
        public Phone[] newArray(int size) {
            return new Phone[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is id, countryCode, number, preferred, type; swapping two string writes
        // would silently swap those fields on read, since all three are plain strings.
        dest.writeString(id);
        dest.writeString(countryCode);
        dest.writeString(number);
        dest.writeByte((byte) (preferred ? 1 : 0));
        dest.writeParcelable(type, flags);
    }
}
