/*
 * Carries a stats-feed event, with its participants and live GameStats, between Android
 * components. StatEvent(Parcel) reads the eight fields in the order writeToParcel writes them,
 * handing participants to Participant.CREATOR and gameStats to its own Parcelable code. equals and
 * hashCode cover all eight fields, so two events match only when their participants and stats
 * match too.
 */
package com.melrera.fan360;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * An event as the stats feed knows it: when it is shown to start and ends, its sport, the
 * participants and, once known, its live GameStats.
 */
public class StatEvent implements Parcelable {
    public String id;
    public Map<String, String> name;
    public StatEventType eventType;
    public SportType sport;
    public Date displayStartTime;
    public Date endTime;
    public List<Participant> participants;
    public GameStats gameStats;

    public StatEvent() {
    }

    @SuppressWarnings("unchecked")
    public StatEvent(Parcel in) {
        id = in.readString();
        // The name map is rebuilt as a HashMap, and null stays null.
        name = in.readHashMap(String.class.getClassLoader());
        eventType = (StatEventType) in.readSerializable();
        sport = (SportType) in.readSerializable();
        // Dates travel as Serializable objects, so a null start or end time reads back as null.
        displayStartTime = (Date) in.readSerializable();
        endTime = (Date) in.readSerializable();
        // Each participant is rebuilt through Participant.CREATOR, in the order written.
        participants = in.createTypedArrayList(Participant.CREATOR);
        // GameStats is loaded with its own class loader; a null gameStats, before live stats
        // exist, reads back as null.
        gameStats = in.readParcelable(GameStats.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeMap(name);
        dest.writeSerializable(eventType);
        dest.writeSerializable(sport);
        dest.writeSerializable(displayStartTime);
        dest.writeSerializable(endTime);
        // writeTypedList writes each participant through its own writeToParcel, which matches
        // createTypedArrayList in the reader.
        dest.writeTypedList(participants);
        dest.writeParcelable(gameStats, flags);
    }

    public static final Parcelable.Creator<StatEvent> CREATOR = new Parcelable.Creator<StatEvent>() {
        @Override
        public StatEvent createFromParcel(Parcel in) {
            return new StatEvent(in);
        }

        @Override
        public StatEvent[] newArray(int size) {
            return new StatEvent[size];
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
        StatEvent that = (StatEvent) o;
        return Objects.equals(id, that.id) &&
                Objects.equals(name, that.name) &&
                eventType == that.eventType &&
                sport == that.sport &&
                Objects.equals(displayStartTime, that.displayStartTime) &&
                Objects.equals(endTime, that.endTime) &&
                Objects.equals(participants, that.participants) &&
                Objects.equals(gameStats, that.gameStats);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, eventType, sport, displayStartTime, endTime, participants, gameStats);
    }
}
