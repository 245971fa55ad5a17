/*
 * Holds a team's special-teams figures (kick and punt returns, field goals, punts) as boxed
 * numbers and moves them across an Android Parcel. The Parcel constructor and writeToParcel form a
 * matched pair: each reads or writes the same eighteen values, in the same order and with the same
 * primitive type, and CREATOR feeds incoming parcels to that constructor. equals and hashCode go
 * over the same eighteen fields, so two instances that compare equal also hash alike.
 */
package com.melrera.fan360.stats.football;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class FootballSpecialTeams implements Parcelable {
    /**
     * Every field starts at zero rather than null, so a freshly built instance can be written
     * right away; writeToParcel unboxes each one into a primitive, so each must still be non-null
     * when the object is written.
     */
    public Double averageKickReturnTotal = 0.0;
    public Double averagePuntTotal = 0.0;
    public Double averagePuntReturnTotal = 0.0;
    public Integer fieldGoalsAttemptedTotal = 0;
    public Integer fieldGoalsBlockedTotal = 0;
    public Double fieldGoalsMadeAverage = 0.0;
    public Integer fieldGoalsMadeTotal = 0;
    public Integer kickReturnsTotal = 0;
    public Integer kickReturnTouchDownsTotal = 0;
    public Integer kickReturnYardsTotal = 0;
    public Integer longestFieldGoalTotal = 0;
    public Double puntInside20Average = 0.0;
    public Integer puntInside20Total = 0;
    public Integer puntReturnsTotal = 0;
    public Integer puntReturnTouchDownsTotal = 0;
    public Integer puntReturnYardsTotal = 0;
    public Integer puntsTotal = 0;
    public Integer puntYardsTotal = 0;

    public FootballSpecialTeams() {
    }

    /**
     * Reads values back by position only, with no tags, so this sequence of readDouble and readInt
     * calls must mirror writeToParcel exactly; swapping two reads, or changing one field's type on
     * only one side, shifts every later value into the wrong field.
     */
    public FootballSpecialTeams(Parcel in) {
        averageKickReturnTotal = in.readDouble();
        averagePuntTotal = in.readDouble();
        averagePuntReturnTotal = in.readDouble();
        fieldGoalsAttemptedTotal = in.readInt();
        fieldGoalsBlockedTotal = in.readInt();
        fieldGoalsMadeAverage = in.readDouble();
        fieldGoalsMadeTotal = in.readInt();
        kickReturnsTotal = in.readInt();
        kickReturnTouchDownsTotal = in.readInt();
        kickReturnYardsTotal = in.readInt();
        longestFieldGoalTotal = in.readInt();
        puntInside20Average = in.readDouble();
        puntInside20Total = in.readInt();
        puntReturnsTotal = in.readInt();
        puntReturnTouchDownsTotal = in.readInt();
        puntReturnYardsTotal = in.readInt();
        puntsTotal = in.readInt();
        puntYardsTotal = in.readInt();
    }

    /**
     * Android looks up this static field by name when it rebuilds the object from a Parcel;
     * createFromParcel hands the parcel to the Parcel constructor, and newArray only allocates an
     * array of nulls.
     */
    public static final Creator<FootballSpecialTeams> CREATOR = new Creator<FootballSpecialTeams>() {
        @Override
        public FootballSpecialTeams createFromParcel(Parcel in) {
            return new FootballSpecialTeams(in);
        }

        @Override
        public FootballSpecialTeams[] newArray(int size) {
            return new FootballSpecialTeams[size];
        }
    };

    @Override
    public int hashCode() {
        // Folds each field's hash in with the multiplier 31, with null counting as 0. Integer 0
        // and Double 0.0 both hash to 0, so a default instance hashes to 0. If only puntYardsTotal
        // is 5, every earlier step stays 0 and the final line gives 5.
        int result = (averageKickReturnTotal != null ? averageKickReturnTotal.hashCode() : 0);
        result = 31 * result + (averagePuntTotal != null ? averagePuntTotal.hashCode() : 0);
        result = 31 * result + (averagePuntReturnTotal != null ? averagePuntReturnTotal.hashCode() : 0);
        result = 31 * result + (fieldGoalsAttemptedTotal != null ? fieldGoalsAttemptedTotal.hashCode() : 0);
        result = 31 * result + (fieldGoalsBlockedTotal != null ? fieldGoalsBlockedTotal.hashCode() : 0);
        result = 31 * result + (fieldGoalsMadeAverage != null ? fieldGoalsMadeAverage.hashCode() : 0);
        result = 31 * result + (fieldGoalsMadeTotal != null ? fieldGoalsMadeTotal.hashCode() : 0);
        result = 31 * result + (kickReturnsTotal != null ? kickReturnsTotal.hashCode() : 0);
        result = 31 * result + (kickReturnTouchDownsTotal != null ? kickReturnTouchDownsTotal.hashCode() : 0);
        result = 31 * result + (kickReturnYardsTotal != null ? kickReturnYardsTotal.hashCode() : 0);
        result = 31 * result + (longestFieldGoalTotal != null ? longestFieldGoalTotal.hashCode() : 0);
        result = 31 * result + (puntInside20Average != null ? puntInside20Average.hashCode() : 0);
        result = 31 * result + (puntInside20Total != null ? puntInside20Total.hashCode() : 0);
        result = 31 * result + (puntReturnsTotal != null ? puntReturnsTotal.hashCode() : 0);
        result = 31 * result + (puntReturnTouchDownsTotal != null ? puntReturnTouchDownsTotal.hashCode() : 0);
        result = 31 * result + (puntReturnYardsTotal != null ? puntReturnYardsTotal.hashCode() : 0);
        result = 31 * result + (puntsTotal != null ? puntsTotal.hashCode() : 0);
        result = 31 * result + (puntYardsTotal != null ? puntYardsTotal.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the exact same class rather than an instanceof match, so a subclass instance
        // never equals a plain one. Objects.equals on Double matches NaN with NaN but tells 0.0
        // apart from -0.0.
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        FootballSpecialTeams that = (FootballSpecialTeams) obj;

        return Objects.equals(averageKickReturnTotal, that.averageKickReturnTotal) &&
                Objects.equals(averagePuntTotal, that.averagePuntTotal) &&
                Objects.equals(averagePuntReturnTotal, that.averagePuntReturnTotal) &&
                Objects.equals(fieldGoalsAttemptedTotal, that.fieldGoalsAttemptedTotal) &&
                Objects.equals(fieldGoalsBlockedTotal, that.fieldGoalsBlockedTotal) &&
                Objects.equals(fieldGoalsMadeAverage, that.fieldGoalsMadeAverage) &&
                Objects.equals(fieldGoalsMadeTotal, that.fieldGoalsMadeTotal) &&
                Objects.equals(kickReturnsTotal, that.kickReturnsTotal) &&
                Objects.equals(kickReturnTouchDownsTotal, that.kickReturnTouchDownsTotal) &&
                Objects.equals(kickReturnYardsTotal, that.kickReturnYardsTotal) &&
                Objects.equals(longestFieldGoalTotal, that.longestFieldGoalTotal) &&
                Objects.equals(puntInside20Average, that.puntInside20Average) &&
                Objects.equals(puntInside20Total, that.puntInside20Total) &&
                Objects.equals(puntReturnsTotal, that.puntReturnsTotal) &&
                Objects.equals(puntReturnTouchDownsTotal, that.puntReturnTouchDownsTotal) &&
                Objects.equals(puntReturnYardsTotal, that.puntReturnYardsTotal) &&
                Objects.equals(puntsTotal, that.puntsTotal) &&
                Objects.equals(puntYardsTotal, that.puntYardsTotal);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes each boxed value as a primitive, doubles for the four averages and ints for the
        // rest, in the order the Parcel constructor reads them back.
        dest.writeDouble(averageKickReturnTotal);
        dest.writeDouble(averagePuntTotal);
        dest.writeDouble(averagePuntReturnTotal);
        dest.writeInt(fieldGoalsAttemptedTotal);
        dest.writeInt(fieldGoalsBlockedTotal);
        dest.writeDouble(fieldGoalsMadeAverage);
        dest.writeInt(fieldGoalsMadeTotal);
        dest.writeInt(kickReturnsTotal);
        dest.writeInt(kickReturnTouchDownsTotal);
        dest.writeInt(kickReturnYardsTotal);
        dest.writeInt(longestFieldGoalTotal);
        dest.writeDouble(puntInside20Average);
        dest.writeInt(puntInside20Total);
        dest.writeInt(puntReturnsTotal);
        dest.writeInt(puntReturnTouchDownsTotal);
        dest.writeInt(puntReturnYardsTotal);
        dest.writeInt(puntsTotal);
        dest.writeInt(puntYardsTotal);
    }
}
