/*
 * Id and display name of an organization, parcelled as two strings.
 */
package com.melrera.elreno.fan360.organization;

import android.os.Parcel;
import android.os.Parcelable;

public class Organization implements Parcelable {

    public String id;
    public String name;

    public Organization() {
    }

    /**
     * Reads id and then name, matching writeToParcel. A new field must be added at the same
     * position in both methods.
     */
    protected Organization(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public static final Creator<Organization> CREATOR = new Creator<Organization>() {
        @Override
        public Organization createFromParcel(Parcel in) {
            return new Organization(in);
        }

        @Override
        public Organization[] newArray(int size) {
            return new Organization[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }
}
