package com.melrera.elreno.fan360.config.viewDescriptor;

import android.os.Parcel;

/**
 * Event card or hero of a game with teams: the match (versus), game state (status, clock, period,
 * downAndDistance) and the viewer's favorite state.
 */
public class StatEventCardDescriptor extends NonStatEventCardDescriptor {

    public VersusMetadata versus;
    public DescriptorEventStatusType status;
    public String clock;
    public String period;
    public String downAndDistance;
    public boolean favoriteable;
    public boolean favorited;

    public StatEventCardDescriptor() {
    }

    protected StatEventCardDescriptor(Parcel in) {
        super(in);
        versus = in.readParcelable(VersusMetadata.class.getClassLoader());
        status = (DescriptorEventStatusType) in.readSerializable();
        clock = in.readString();
        period = in.readString();
        downAndDistance = in.readString();
        favoriteable = in.readByte() != 0;
        favorited = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(versus, flags);
        dest.writeSerializable(status);
        dest.writeString(clock);
        dest.writeString(period);
        dest.writeString(downAndDistance);
        dest.writeByte((byte) (favoriteable ? 1 : 0));
        dest.writeByte((byte) (favorited ? 1 : 0));
    }

    /**
     * The non-stat hero shows the title over the image; everything else shows a game, which needs
     * both teams.
     */
    @Override
    public boolean hasValidData() {
        if (type == ViewType.NON_STATS_HERO) {
            return title != null && !title.isEmpty();
        }
        return type != null && versus != null && versus.leftTeam != null && versus.rightTeam != null;
    }

    public static final Creator<StatEventCardDescriptor> CREATOR = new Creator<StatEventCardDescriptor>() {
        @Override
        public StatEventCardDescriptor createFromParcel(Parcel in) {
            return new StatEventCardDescriptor(in);
        }

        @Override
        public StatEventCardDescriptor[] newArray(int size) {
            return new StatEventCardDescriptor[size];
        }
    };
}
