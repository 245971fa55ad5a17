/*
 * Carries one typed metadata value of a participant through parcels. The Parcel constructor reads
 * dataType and then dataValue, the order writeToParcel writes them. equals and hashCode both use
 * just these two fields.
 */
package com.melrera.fan360;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A typed value on a participant. With dataType OTHER, dataValue names a TeamType (HOME or
 * VISITOR).
 */
public class ParticipantMetadata implements Parcelable {
    public ParticipantMetadataType dataType;
    public String dataValue;

    public ParticipantMetadata() {
    }

    public ParticipantMetadata(Parcel in) {
        // dataType is written as a Serializable, so null round-trips as null; reading the string
        // first would misread the parcel.
        dataType = (ParticipantMetadataType) in.readSerializable();
        dataValue = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(dataType);
        dest.writeString(dataValue);
    }

    public static final Parcelable.Creator<ParticipantMetadata> CREATOR = new Parcelable.Creator<ParticipantMetadata>() {
        @Override
        public ParticipantMetadata createFromParcel(Parcel in) {
            return new ParticipantMetadata(in);
        }

        @Override
        public ParticipantMetadata[] newArray(int size) {
            return new ParticipantMetadata[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ParticipantMetadata that = (ParticipantMetadata) o;
        // Enum constants are singletons, so == is enough for dataType, while dataValue is compared
        // by string content, case included.
        return dataType == that.dataType && Objects.equals(dataValue, that.dataValue);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dataType, dataValue);
    }
}
