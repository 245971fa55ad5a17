/*
 * Carries one side of a stat event, with its localized name and metadata, between Android
 * components as a Parcelable. Participant(Parcel) reads the fields back in exactly the order
 * writeToParcel writes them, and CREATOR is what the framework calls to rebuild single instances
 * and arrays. equals and hashCode cover all four fields, so lists of participants compare by
 * content.
 */
package com.melrera.fan360;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import elreno.util.LocalizedStringUtil;

/**
 * One side of a StatEvent. detailId is the id of the team (or player) that detailType names;
 * metadata tells, among others, whether the side is at home.
 */
public class Participant implements Parcelable {
    public String detailId;
    public ParticipantType detailType;
    public Map<String, String> name;
    public List<ParticipantMetadata> metadata;

    public Participant() {
    }

    @SuppressWarnings("unchecked")
    public Participant(Parcel in) {
        detailId = in.readString();
        // The enum travels as a Serializable, so a null detailType reads back as null.
        detailType = (ParticipantType) in.readSerializable();
        name = in.readHashMap(String.class.getClassLoader());
        // Metadata entries are rebuilt through ParticipantMetadata.CREATOR; a null list written by
        // writeTypedList comes back as null.
        metadata = in.createTypedArrayList(ParticipantMetadata.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(detailId);
        dest.writeSerializable(detailType);
        dest.writeMap(name);
        dest.writeTypedList(metadata);
    }

    public static final Parcelable.Creator<Participant> CREATOR = new Parcelable.Creator<Participant>() {
        @Override
        public Participant createFromParcel(Parcel in) {
            return new Participant(in);
        }

        @Override
        public Participant[] newArray(int size) {
            return new Participant[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The name in the device language, or null when the participant has none.
     */
    @JsonIgnore
    public String getParticipantName() {
        // A null map returns null without calling LocalizedStringUtil, and @JsonIgnore keeps this
        // derived value out of JSON.
        return name == null ? null : LocalizedStringUtil.getString(name);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Participant that = (Participant) o;
        return Objects.equals(detailId, that.detailId) &&
                detailType == that.detailType &&
                Objects.equals(name, that.name) &&
                Objects.equals(metadata, that.metadata);
    }

    @Override
    public int hashCode() {
        return Objects.hash(detailId, detailType, name, metadata);
    }
}
