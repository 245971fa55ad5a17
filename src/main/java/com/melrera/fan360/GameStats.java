/*
 * Carries one event's live state across Android parcels and compares snapshots field by field. The
 * parcel constructor is public so that subclasses can call super(in) before reading their own
 * fields. writeToParcel writes in exactly the order that constructor reads. equals and hashCode
 * cover all seven fields, so two snapshots that differ only in elapsedSeconds are unequal.
 */
package com.melrera.fan360;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * Live state of one event: status, period, clock and each side's TeamStatus. Sport subclasses
 * append their fields after these in the parcel.
 */
public class GameStats implements Parcelable {
    public String eventId;
    public EventStatus status;
    public EventPeriod period;
    /**
     * Boxed so that a missing minute count stays null. writeValue and readValue keep that null
     * through the parcel, which writeInt could not do.
     */
    public Integer elapsedMinutes;
    public int elapsedSeconds;
    public TeamStatus homeTeamStatus;
    public TeamStatus awayTeamStatus;

    public GameStats() {
    }

    public GameStats(Parcel in) {
        eventId = in.readString();
        // Enums go through the serializable calls, so a null status or period comes back as null.
        status = (EventStatus) in.readSerializable();
        period = (EventPeriod) in.readSerializable();
        elapsedMinutes = (Integer) in.readValue(Integer.class.getClassLoader());
        elapsedSeconds = in.readInt();
        homeTeamStatus = in.readParcelable(TeamStatus.class.getClassLoader());
        awayTeamStatus = in.readParcelable(TeamStatus.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventId);
        dest.writeSerializable(status);
        dest.writeSerializable(period);
        dest.writeValue(elapsedMinutes);
        dest.writeInt(elapsedSeconds);
        dest.writeParcelable(homeTeamStatus, flags);
        dest.writeParcelable(awayTeamStatus, flags);
    }

    public static final Parcelable.Creator<GameStats> CREATOR = new Parcelable.Creator<GameStats>() {
        @Override
        public GameStats createFromParcel(Parcel in) {
            return new GameStats(in);
        }

        @Override
        public GameStats[] newArray(int size) {
            return new GameStats[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // GameStats, even when all the shared fields match.
        if (o == null || getClass() != o.getClass()) return false;
        GameStats that = (GameStats) o;
        return Objects.equals(elapsedMinutes, that.elapsedMinutes) &&
                elapsedSeconds == that.elapsedSeconds &&
                Objects.equals(eventId, that.eventId) &&
                status == that.status &&
                period == that.period &&
                Objects.equals(homeTeamStatus, that.homeTeamStatus) &&
                Objects.equals(awayTeamStatus, that.awayTeamStatus);
    }

    @Override
    public int hashCode() {
        return Objects.hash(eventId, status, period, elapsedMinutes, elapsedSeconds, homeTeamStatus, awayTeamStatus);
    }
}
