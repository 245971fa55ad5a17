/*
 * Carries a roster player between Android components and compares players by their identity and
 * measurements. Player(Parcel) reads each field in the order writeToParcel writes it, using
 * readValue for nullable Integers, a Long.MIN_VALUE marker for a missing birth date and two
 * strings for the statistics provider. equals and hashCode share the same thirteen fields and
 * leave out fullName, bio, birthplace, schoolOrCity, displayHeight, statisticsProvider and
 * translatedFirstPosition.
 */
package com.melrera.fan360;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * A roster player. Subclasses (CollegePlayer) append their own fields after these in the parcel,
 * so the read order in Player(Parcel) must stay the write order of writeToParcel.
 */
public class Player implements Parcelable {
    public String id;
    public String firstName;
    public String lastName;
    public String fullName;
    public Integer number;
    public List<PlayerPosition> positions;
    public String primaryAssetId;
    public String bio;
    public String birthplace;
    public String schoolOrCity;
    public Date dateOfBirth;
    public Integer height;
    public MeasurementUnit heightUnit;
    public String displayHeight;
    public Integer weight;
    public MeasurementUnit weightUnit;
    public Integer experience;
    public boolean redshirt;
    public StatisticsProvider statisticsProvider;
    public String translatedFirstPosition;

    /**
     * The stats feed the player is known to. A player without a provider id has no live stats.
     */
    public static class StatisticsProvider {
        public String providerId;
        public String name;
    }

    public Player() {
    }

    public Player(Parcel in) {
        id = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        fullName = in.readString();
        // readValue keeps a null number as null, which readInt could not do.
        number = (Integer) in.readValue(Integer.class.getClassLoader());
        // Positions are rebuilt through PlayerPosition.CREATOR; a null list reads back as null.
        positions = in.createTypedArrayList(PlayerPosition.CREATOR);
        primaryAssetId = in.readString();
        bio = in.readString();
        birthplace = in.readString();
        schoolOrCity = in.readString();
        long birth = in.readLong();
        // Long.MIN_VALUE marks a missing birth date, because writeLong cannot carry null.
        dateOfBirth = birth == Long.MIN_VALUE ? null : new Date(birth);
        height = (Integer) in.readValue(Integer.class.getClassLoader());
        // Units travel as Serializable enums, so a missing unit stays null.
        heightUnit = (MeasurementUnit) in.readSerializable();
        displayHeight = in.readString();
        weight = (Integer) in.readValue(Integer.class.getClassLoader());
        weightUnit = (MeasurementUnit) in.readSerializable();
        experience = (Integer) in.readValue(Integer.class.getClassLoader());
        // redshirt travels as one byte, 1 for true and 0 for false.
        redshirt = in.readByte() != 0;
        String providerId = in.readString();
        String providerName = in.readString();
        // A provider is created only when either string is present, so a provider whose id and
        // name are both null reads back as no provider at all.
        if (providerId != null || providerName != null) {
            statisticsProvider = new StatisticsProvider();
            statisticsProvider.providerId = providerId;
            statisticsProvider.name = providerName;
        }
        translatedFirstPosition = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(fullName);
        dest.writeValue(number);
        // Writes a copy of the list, or null when there are no positions, which
        // createTypedArrayList turns back into null.
        dest.writeTypedList(positions == null ? null : new ArrayList<>(positions));
        dest.writeString(primaryAssetId);
        dest.writeString(bio);
        dest.writeString(birthplace);
        dest.writeString(schoolOrCity);
        // For example, a birth date at epoch 0 writes 0, while a null date writes Long.MIN_VALUE
        // for the reader to map back to null.
        dest.writeLong(dateOfBirth == null ? Long.MIN_VALUE : dateOfBirth.getTime());
        dest.writeValue(height);
        dest.writeSerializable(heightUnit);
        dest.writeString(displayHeight);
        dest.writeValue(weight);
        dest.writeSerializable(weightUnit);
        dest.writeValue(experience);
        dest.writeByte((byte) (redshirt ? 1 : 0));
        // The provider is flattened into its id and then its name; the reader rebuilds it from
        // these two strings.
        dest.writeString(statisticsProvider == null ? null : statisticsProvider.providerId);
        dest.writeString(statisticsProvider == null ? null : statisticsProvider.name);
        dest.writeString(translatedFirstPosition);
    }

    public static final Parcelable.Creator<Player> CREATOR = new Parcelable.Creator<Player>() {
        @Override
        public Player createFromParcel(Parcel in) {
            return new Player(in);
        }

        @Override
        public Player[] newArray(int size) {
            return new Player[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @JsonIgnore
    public String getAssetId() {
        // Returns primaryAssetId; @JsonIgnore keeps this alias out of JSON, where the public field
        // itself is already written.
        return primaryAssetId;
    }

    public boolean hasAsset() {
        // TextUtils.isEmpty treats null and "" alike, so both give false.
        return !TextUtils.isEmpty(primaryAssetId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Player that = (Player) o;
        // The hash below uses these same thirteen fields, so equal players always hash alike.
        return redshirt == that.redshirt &&
                Objects.equals(id, that.id) &&
                Objects.equals(firstName, that.firstName) &&
                Objects.equals(lastName, that.lastName) &&
                Objects.equals(number, that.number) &&
                Objects.equals(positions, that.positions) &&
                Objects.equals(primaryAssetId, that.primaryAssetId) &&
                Objects.equals(dateOfBirth, that.dateOfBirth) &&
                Objects.equals(height, that.height) &&
                heightUnit == that.heightUnit &&
                Objects.equals(weight, that.weight) &&
                weightUnit == that.weightUnit &&
                Objects.equals(experience, that.experience);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, firstName, lastName, number, positions, primaryAssetId, dateOfBirth, height, heightUnit,
                weight, weightUnit, experience, redshirt);
    }
}
