/*
 * A parcelable postal address with an id, a typed kind, a preferred flag, one street line, a
 * municipality, a district term and a postal code.
 */
package com.melrera.elreno.fan360.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrera.elreno.fan360.enums.AddressTypeCode;

public class Address implements Parcelable {

    public String id;
    public ReferenceTerm<AddressTypeCode> type;
    public boolean preferred;
    public String line1;
    public String municipality;
    /**
     * The district is a ReferenceTerm of a plain string, not of a type code like type.
     */
    public ReferenceTerm<String> district;
    public String postalCode;

    public Address() {
    }

    /**
     * Field order here must match writeToParcel exactly, since Parcel values carry no names.
     */
    protected Address(Parcel in) {
        id = in.readString();
        type = in.readParcelable(ReferenceTerm.class.getClassLoader());
        // The flag travels as one byte, written as 1 or 0 by writeToParcel; any non-zero byte
        // reads back as true.
        preferred = in.readByte() != 0;
        line1 = in.readString();
        municipality = in.readString();
        district = in.readParcelable(ReferenceTerm.class.getClassLoader());
        postalCode = in.readString();
    }

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(type, flags);
        dest.writeByte((byte) (preferred ? 1 : 0));
        dest.writeString(line1);
        dest.writeString(municipality);
        dest.writeParcelable(district, flags);
        dest.writeString(postalCode);
    }
}
