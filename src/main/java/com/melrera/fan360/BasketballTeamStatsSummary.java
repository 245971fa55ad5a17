/*
 * Holds a team's basketball statistics on top of the inherited participant summary: record,
 * conference figures and three keyed maps of rankings, seeds and standings. It moves them through
 * Android Parcels. Scalars follow the superclass data as a presence byte plus an int. Each map is
 * written as a presence byte plus a Bundle whose string keys are the enum keys' string forms or
 * the seed keys. The Parcel constructor reads all of it back in the same order and turns the names
 * back into enum constants. equals and hashCode combine the superclass result with all ten fields.
 */
package com.melrera.fan360;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.melrera.fan360.stats.StandingsType;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class BasketballTeamStatsSummary extends BasketballParticipantStatsSummary
{
    public Integer wins;
    public Integer losses;
    public Integer points;
    public Integer confWins;
    public Integer confLosses;
    public Integer confWinPct;
    public Integer teamFoulsAverage;
    /**
     * Keyed by ranking type. In the parcel each key travels as its string form and is restored
     * with valueOf.
     */
    public Map<NCAABasketballRankingType, Integer> rankings;
    public Map<String, Integer> seeds;
    public Map<StandingsType, Integer> standings;

    //Constructor
    public BasketballTeamStatsSummary()
    {
        // A default-constructed summary starts with a 0–0 record, while every other field declared
        // here stays null.
        this.wins = 0;
        this.losses = 0;
    }

    //Parcel Methods
    public BasketballTeamStatsSummary(Parcel in)
    {
        // Superclass data is read first so the stream position lines up with what writeToParcel
        // wrote.
        super(in);
        if (in.readByte() == 0)
        {
            wins = null;
        }
        else
        {
            wins = in.readInt();
        }
        if (in.readByte() == 0)
        {
            losses = null;
        }
        else
        {
            losses = in.readInt();
        }
        if (in.readByte() == 0)
        {
            points = null;
        }
        else
        {
            points = in.readInt();
        }
        if (in.readByte() == 0)
        {
            confWins = null;
        }
        else
        {
            confWins = in.readInt();
        }
        if (in.readByte() == 0)
        {
            confLosses = null;
        }
        else
        {
            confLosses = in.readInt();
        }
        if (in.readByte() == 0)
        {
            confWinPct = null;
        }
        else
        {
            confWinPct = in.readInt();
        }
        if (in.readByte() == 0)
        {
            teamFoulsAverage = null;
        }
        else
        {
            teamFoulsAverage = in.readInt();
        }
        if (in.readByte() == 0)
        {
            rankings = null;
        }
        else
        {
            // A new HashMap is built on each read, so iteration order after unparceling need not
            // match the writer's map.
            rankings = new HashMap<>();
            // The Bundle is read with this class's loader, and its keys are the strings written by
            // writeToParcel.
            Bundle twoBundle = in.readBundle(getClass().getClassLoader());
            for (String key : twoBundle.keySet())
            {
                // valueOf throws IllegalArgumentException for a key that is not a constant name of
                // NCAABasketballRankingType, so the writer's toString must yield such a name.
                rankings.put(NCAABasketballRankingType.valueOf(key), twoBundle.getInt(key));
            }
        }
        if (in.readByte() == 0)
        {
            seeds = null;
        }
        else
        {
            seeds = new HashMap<>();
            Bundle twoBundle = in.readBundle(getClass().getClassLoader());
            for (String key : twoBundle.keySet())
            {
                // Seed keys are plain strings and go back into the map unchanged.
                seeds.put(key, twoBundle.getInt(key));
            }
        }
        if (in.readByte() == 0)
        {
            standings = null;
        }
        else
        {
            standings = new HashMap<>();
            Bundle twoBundle = in.readBundle(getClass().getClassLoader());
            for (String key : twoBundle.keySet())
            {
                // Uses the same name-to-constant step as rankings, this time with
                // StandingsType.valueOf.
                standings.put(StandingsType.valueOf(key), twoBundle.getInt(key));
            }
        }
    }
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        // Each Integer is written as byte 1 then the int, or as byte 0 alone for null; for
        // example, wins of 20 gives 1 then 20. The field order must match the Parcel constructor.
        if (wins == null)
        {
            dest.writeByte((byte) 0);
        }
        else
        {
            dest.writeByte((byte) 1);
            dest.writeInt(wins);
        }
        if (losses == null)
        {
            dest.writeByte((byte) 0);
        }
        else
        {
            dest.writeByte((byte) 1);
            dest.writeInt(losses);
        }
        if (points == null)
        {
            dest.writeByte((byte) 0);
        }
        else
        {
            dest.writeByte((byte) 1);
            dest.writeInt(points);
        }
        if (confWins == null)
        {
            dest.writeByte((byte) 0);
        }
        else
        {
            dest.writeByte((byte) 1);
            dest.writeInt(confWins);
        }
        if (confLosses == null)
        {
            dest.writeByte((byte) 0);
        }
        else
        {
            dest.writeByte((byte) 1);
            dest.writeInt(confLosses);
        }
        if (confWinPct == null)
        {
            dest.writeByte((byte) 0);
        }
        else
        {
            dest.writeByte((byte) 1);
            dest.writeInt(confWinPct);
        }
        if (teamFoulsAverage == null)
        {
            dest.writeByte((byte) 0);
        }
        else
        {
            dest.writeByte((byte) 1);
            dest.writeInt(teamFoulsAverage);
        }
        if (rankings == null)
        {
            dest.writeByte((byte) 0);
        }
        else
        {
            // The presence byte keeps a null map apart from an empty one: null writes only 0,
            // while an empty map writes 1 and an empty Bundle.
            dest.writeByte((byte) 1);
            Bundle twoBundle = new Bundle();
            for (NCAABasketballRankingType key : rankings.keySet())
            {
                // putInt takes a primitive int, so a null value stored in the map throws
                // NullPointerException when it is unboxed here.
                twoBundle.putInt(key.toString(), rankings.get(key));
            }
            dest.writeBundle(twoBundle);
        }
        if (seeds == null)
        {
            dest.writeByte((byte) 0);
        }
        else
        {
            dest.writeByte((byte) 1);
            Bundle twoBundle = new Bundle();
            for (String key : seeds.keySet())
            {
                twoBundle.putInt(key, seeds.get(key));
            }
            dest.writeBundle(twoBundle);
        }
        if (standings == null)
        {
            dest.writeByte((byte) 0);
        }
        else
        {
            dest.writeByte((byte) 1);
            Bundle twoBundle = new Bundle();
            for (StandingsType key : standings.keySet())
            {
                twoBundle.putInt(key.toString(), standings.get(key));
            }
            dest.writeBundle(twoBundle);
        }
    }
    public static final Parcelable.Creator<BasketballTeamStatsSummary> CREATOR = new Parcelable.Creator<BasketballTeamStatsSummary>()
    {
        @Override
        public BasketballTeamStatsSummary createFromParcel(Parcel in)
        {
            return new BasketballTeamStatsSummary(in);
        }
        @Override
        public BasketballTeamStatsSummary[] newArray(int size)
        {
            return new BasketballTeamStatsSummary[size];
        }
    };
    public int describeContents()
    {
        return 0;
    }

    public int hashCode()
    {
        // Fields are folded with factor 31 in an order that differs from the parcel order. That
        // order changes only the hash value, not equality.
        int result = super.hashCode();
        result = 31 * result + (wins != null ? wins.hashCode() : 0);
        result = 31 * result + (losses != null ? losses.hashCode() : 0);
        result = 31 * result + (points != null ? points.hashCode() : 0);
        result = 31 * result + (rankings != null ? rankings.hashCode() : 0);
        result = 31 * result + (confWins != null ? confWins.hashCode() : 0);
        result = 31 * result + (confLosses != null ? confLosses.hashCode() : 0);
        result = 31 * result + (confWinPct != null ? confWinPct.hashCode() : 0);
        result = 31 * result + (teamFoulsAverage != null ? teamFoulsAverage.hashCode() : 0);
        result = 31 * result + (standings != null ? standings.hashCode() : 0);
        result = 31 * result + (seeds != null ? seeds.hashCode() : 0);
        return result;
    }

    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        BasketballTeamStatsSummary that = (BasketballTeamStatsSummary) o;

        // By De Morgan this is true only when every listed field matches under Objects.equals. The
        // maps compare by their entries.
        return !(!Objects.equals(wins, that.wins)
                || !Objects.equals(losses, that.losses)
                || !Objects.equals(points, that.points)
                || !Objects.equals(rankings, that.rankings)
                || !Objects.equals(confWins, that.confWins)
                || !Objects.equals(confLosses, that.confLosses)
                || !Objects.equals(confWinPct, that.confWinPct)
                || !Objects.equals(teamFoulsAverage, that.teamFoulsAverage)
                || !Objects.equals(standings, that.standings)
                || !Objects.equals(seeds, that.seeds));
    }
}
