/*
 * Extends TeamStatus with cricket figures per event period, kept in a map from CricketEventPeriod
 * to CricketInningsStats. To parcel the map, it copies the entries into a Bundle keyed by each
 * period's toString. When reading, it turns each key back with CricketEventPeriod.valueOf, so the
 * round trip holds only while toString returns the constant's name.
 */
package com.melrera.fan360.stats.cricket;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.melrera.fan360.TeamStatus;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class CricketStats extends TeamStatus {
    public Map<CricketEventPeriod, CricketInningsStats> stats;

    public CricketStats() {}

    public CricketStats(Parcel in) {
        super(in);
        // A zero flag means the map was null; an empty map is sent as an empty Bundle and comes
        // back as an empty HashMap.
        if (in.readByte() == 0) {
            stats = null;
        } else {
            stats = new HashMap<>();
            // The class loader lets the Bundle rebuild its CricketInningsStats values.
            Bundle bundle = in.readBundle(this.getClass().getClassLoader());
            for (String s : bundle.keySet()) {
                this.stats.put(CricketEventPeriod.valueOf(s), bundle.getParcelable(s));
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        if (stats == null) {
            dest.writeByte((byte)0);
        } else {
            dest.writeByte((byte)1);
            Bundle bundleToWriteToParcel = new Bundle();
            // Map iteration order does not matter here, because each entry is stored under its own
            // key.
            for (CricketEventPeriod period : stats.keySet()) {
                bundleToWriteToParcel.putParcelable(period.toString(), this.stats.get(period));
            }
            dest.writeBundle(bundleToWriteToParcel);
        }
    }

    @Override
    public int hashCode() {
        // Combines the superclass hash with the map's hash, using 0 for a null map, to match the
        // fields equals compares.
        return 31 * super.hashCode() + (stats != null ? stats.hashCode() : 0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        CricketStats that = (CricketStats) o;
        return Objects.equals(stats, that.stats);
    }

    public static final Parcelable.Creator<CricketStats> CREATOR = new Parcelable.Creator<CricketStats>() {
        @Override
        public CricketStats createFromParcel(Parcel in) {
            return new CricketStats(in);
        }

        @Override
        public CricketStats[] newArray(int size) {
            return new CricketStats[size];
        }
    };
}
