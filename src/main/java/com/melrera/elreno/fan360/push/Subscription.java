/*
 * A push topic that crosses Android parcels and is matched against other topics. The parcel holds
 * the name term, the organization, the default flag as one byte, and the ordinality, and the
 * constructor reads them back in that order. Identity ignores defaultInd and ordinality. For
 * example, two entries that differ only in ordinality collapse into one in a HashSet.
 */
package com.melrera.elreno.fan360.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrera.elreno.fan360.common.ReferenceTerm;
import com.melrera.elreno.fan360.organization.Organization;

import java.util.Objects;

/**
 * A push topic of an organization. Two subscriptions are the same topic when their name keys and
 * organization ids match.
 */
public class Subscription implements Parcelable {

    public ReferenceTerm<String> name;
    public Organization organization;
    public boolean defaultInd;
    public int ordinality;

    public Subscription() {
    }

    protected Subscription(Parcel in) {
        name = in.readParcelable(ReferenceTerm.class.getClassLoader());
        organization = in.readParcelable(Organization.class.getClassLoader());
        // A byte stands in for the boolean: writeToParcel writes 1 or 0, and any non-zero byte
        // reads back as true.
        defaultInd = in.readByte() != 0;
        ordinality = in.readInt();
    }

    public static final Creator<Subscription> CREATOR = new Creator<Subscription>() {
        @Override
        public Subscription createFromParcel(Parcel in) {
            return new Subscription(in);
        }

        @Override
        public Subscription[] newArray(int size) {
            return new Subscription[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(name, flags);
        dest.writeParcelable(organization, flags);
        dest.writeByte((byte) (defaultInd ? 1 : 0));
        dest.writeInt(ordinality);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Subscription that = (Subscription) o;
        // Each side's key falls back to null when its holder is missing. Two subscriptions with
        // neither a name nor an organization are therefore equal.
        return Objects.equals(nameKey(), that.nameKey()) && Objects.equals(organizationId(), that.organizationId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(nameKey(), organizationId());
    }

    private String nameKey() {
        return name == null ? null : name.key;
    }

    private String organizationId() {
        return organization == null ? null : organization.id;
    }
}
