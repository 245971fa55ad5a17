/*
 * A parcelable attribute holding just a ReferenceTerm of its attribute type.
 */
package com.melrera.elreno.fan360.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrera.elreno.fan360.enums.AttributeTypeCode;

public class Attribute implements Parcelable {

    public ReferenceTerm<AttributeTypeCode> type;

    public Attribute() {
    }

    protected Attribute(Parcel in) {
        // The only field is read back with ReferenceTerm's class loader so the nested term's class
        // can be found; a null term written by writeToParcel reads back as null.
        type = in.readParcelable(ReferenceTerm.class.getClassLoader());
    }

    public static final Creator<Attribute> CREATOR = new Creator<Attribute>() {
        @Override
        public Attribute createFromParcel(Parcel in) {
            return new Attribute(in);
        }

        @Override
        public Attribute[] newArray(int size) {
            return new Attribute[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(type, flags);
    }
}
