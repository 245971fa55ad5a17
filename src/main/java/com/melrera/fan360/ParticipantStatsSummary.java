package com.melrera.fan360;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * Totals and averages of one participant over an event or a season. Subclasses write their fields
 * after these, so the parcel order here must not change.
 */
public class ParticipantStatsSummary extends BaseParticipantStat implements Parcelable {
    public Team team;

    public ParticipantStatsSummary() {
    }

    public ParticipantStatsSummary(Parcel in) {
        playerId = in.readString();
        team = in.readParcelable(Team.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(playerId);
        dest.writeParcelable(team, flags);
    }

    public static final Parcelable.Creator<ParticipantStatsSummary> CREATOR = new Parcelable.Creator<ParticipantStatsSummary>() {
        @Override
        public ParticipantStatsSummary createFromParcel(Parcel in) {
            return new ParticipantStatsSummary(in);
        }

        @Override
        public ParticipantStatsSummary[] newArray(int size) {
            return new ParticipantStatsSummary[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Equality stays with each subclass (identity when a subclass defines none). A subclass whose
     * equals ignores playerId and team must not fold this into its own hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(playerId, team);
    }
}
