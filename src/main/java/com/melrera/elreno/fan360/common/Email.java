/*
 * Holds an email address, a preferred flag and two coded terms for its kind and status, and
 * parcels them in one fixed order shared by writeToParcel and the Parcel constructor.
 */
package com.melrera.elreno.fan360.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrera.elreno.fan360.enums.EmailStatusTypeCode;
import com.melrera.elreno.fan360.enums.EmailTypeCode;

public class Email implements Parcelable {

    public String email;
    public boolean preferred;
    public ReferenceTerm<EmailTypeCode> type;
    public ReferenceTerm<EmailStatusTypeCode> status;

    public Email() {
    }

    protected Email(Parcel in) {
        email = in.readString();
        // The boolean travels as a byte: it is written as 1 or 0, and any nonzero byte reads back
        // as true.
        preferred = in.readByte() != 0;
        type = in.readParcelable(ReferenceTerm.class.getClassLoader());
        status = in.readParcelable(ReferenceTerm.class.getClassLoader());
    }

    public static final Creator<Email> CREATOR = new Creator<Email>() {
        @Override
        public Email createFromParcel(Parcel in) {
            return new Email(in);
        }

        @Override
        public Email[] newArray(int size) {
            return new Email[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeByte((byte) (preferred ? 1 : 0));
        // Both terms are nested ReferenceTerm parcelables, read back in this order with
        // ReferenceTerm's class loader.
        dest.writeParcelable(type, flags);
        dest.writeParcelable(status, flags);
    }
}
