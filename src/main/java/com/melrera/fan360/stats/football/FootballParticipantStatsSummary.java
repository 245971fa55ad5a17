/*
 * Aggregates one participant's football statistics: three FootballOffense blocks, a defense block
 * and a special-teams block, plus scalar totals, averages and efficiency percentages. These sit on
 * top of whatever ParticipantStatsSummary holds. Parcelling is layered: the parent reads and
 * writes its own part first, then this class writes the nested blocks as parcelables and the
 * scalars as raw primitives, and the Parcel constructor mirrors that order exactly. equals and
 * hashCode cover only the fields declared here and rely on the nested blocks' own equals and
 * hashCode.
 */
package com.melrera.fan360.stats.football;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrera.fan360.ParticipantStatsSummary;

import java.util.Objects;

public class FootballParticipantStatsSummary extends ParticipantStatsSummary {
    /**
     * passing, rushing and receiving share the FootballOffense layout, and which stats each holds
     * depends only on which field a caller fills. Each starts as an empty instance rather than
     * null, so a fresh summary parcels and compares without null gaps.
     */
    public FootballOffense passing = new FootballOffense();
    public FootballOffense rushing = new FootballOffense();
    public FootballOffense receiving = new FootballOffense();
    public FootballDefense defense = new FootballDefense();
    public FootballSpecialTeams specialTeams = new FootballSpecialTeams();
    /**
     * Every scalar also starts at zero. writeToParcel unboxes them, so a null here makes
     * writeToParcel throw NullPointerException.
     */
    public Double yardsAverage = 0D;
    public Integer yardsTotal = 0;
    public Double firstDownsAverage = 0D;
    public Integer firstDownsTotal = 0;
    public Double penaltyYardsAverage = 0D;
    public Integer penaltyYardsTotal = 0;
    public Double penaltiesAverage = 0D;
    public Integer penaltiesTotal = 0;
    /**
     * Each efficiency percentage sits beside its attempted and made counts, but this class never
     * derives one from the others. All three are stored exactly as assigned.
     */
    public Double thirdDownEfficiencyPercentage = 0D;
    public Integer thirdDownCompletionsAttemptedTotal = 0;
    public Integer thirdDownCompletionsMadeTotal = 0;
    public Double redZoneEfficiencyPercentage = 0D;
    public Integer redZonesAttempted = 0;
    public Integer redZonesMade = 0;
    public Double yardsPerPlayAverage = 0D;
    public Double fourthDownEfficiencyPercentage = 0D;
    public Integer fourthDownCompletionsAttemptedTotal = 0;
    public Integer fourthDownCompletionsMadeTotal = 0;

    /**
     * Android uses this creator to rebuild a summary from a Parcel and to size arrays. newArray
     * returns slots that are all null.
     */
    public static final Parcelable.Creator<FootballParticipantStatsSummary> CREATOR = new Parcelable.Creator<FootballParticipantStatsSummary>() {
        public FootballParticipantStatsSummary createFromParcel(Parcel in) {
            return new FootballParticipantStatsSummary(in);
        }

        public FootballParticipantStatsSummary[] newArray(int size) {
            return new FootballParticipantStatsSummary[size];
        }
    };

    // Constructors
    public FootballParticipantStatsSummary() {
    }

    /**
     * Must read in the order writeToParcel writes: the parent part, then the five nested
     * parcelables, then the scalars.
     */
    public FootballParticipantStatsSummary(Parcel in) {
        // The parent's data sits at the front of the Parcel, so super(in) has to consume it before
        // any read here.
        super(in);
        // readParcelable is given the nested class's loader so it can resolve the class name that
        // writeParcelable stored. A null written there comes back as null and replaces the empty
        // default block.
        this.passing = in.readParcelable(FootballOffense.class.getClassLoader());
        this.rushing = in.readParcelable(FootballOffense.class.getClassLoader());
        this.receiving = in.readParcelable(FootballOffense.class.getClassLoader());
        this.defense = in.readParcelable(FootballDefense.class.getClassLoader());
        this.specialTeams = in.readParcelable(FootballSpecialTeams.class.getClassLoader());
        // From here on, values are raw primitives read by position. Each readDouble or readInt
        // autoboxes, so these fields are non-null afterwards.
        this.yardsAverage = in.readDouble();
        this.yardsTotal = in.readInt();
        this.firstDownsAverage = in.readDouble();
        this.firstDownsTotal = in.readInt();
        this.penaltyYardsAverage = in.readDouble();
        this.penaltyYardsTotal = in.readInt();
        this.penaltiesAverage = in.readDouble();
        this.penaltiesTotal = in.readInt();
        this.thirdDownEfficiencyPercentage = in.readDouble();
        this.thirdDownCompletionsAttemptedTotal = in.readInt();
        this.thirdDownCompletionsMadeTotal = in.readInt();
        this.redZoneEfficiencyPercentage = in.readDouble();
        this.redZonesAttempted = in.readInt();
        this.redZonesMade = in.readInt();
        this.yardsPerPlayAverage = in.readDouble();
        this.fourthDownEfficiencyPercentage = in.readDouble();
        this.fourthDownCompletionsAttemptedTotal = in.readInt();
        this.fourthDownCompletionsMadeTotal = in.readInt();
    }

    // Methods
    public void writeToParcel(Parcel out, int flags) {
        // Writing the parent first keeps the layout that the Parcel constructor expects.
        super.writeToParcel(out, flags);
        // writeParcelable records the object's class name before its fields, which lets
        // readParcelable pick the right CREATOR. Flag 0 is passed here rather than the caller's
        // flags.
        out.writeParcelable(passing, 0);
        out.writeParcelable(rushing, 0);
        out.writeParcelable(receiving, 0);
        out.writeParcelable(defense, 0);
        out.writeParcelable(specialTeams, 0);
        // The scalar order below must match the reads. Inserting a field in one list but not the
        // other misaligns every later value.
        out.writeDouble(yardsAverage);
        out.writeInt(yardsTotal);
        out.writeDouble(firstDownsAverage);
        out.writeInt(firstDownsTotal);
        out.writeDouble(penaltyYardsAverage);
        out.writeInt(penaltyYardsTotal);
        out.writeDouble(penaltiesAverage);
        out.writeInt(penaltiesTotal);
        out.writeDouble(thirdDownEfficiencyPercentage);
        out.writeInt(thirdDownCompletionsAttemptedTotal);
        out.writeInt(thirdDownCompletionsMadeTotal);
        out.writeDouble(redZoneEfficiencyPercentage);
        out.writeInt(redZonesAttempted);
        out.writeInt(redZonesMade);
        out.writeDouble(yardsPerPlayAverage);
        out.writeDouble(fourthDownEfficiencyPercentage);
        out.writeInt(fourthDownCompletionsAttemptedTotal);
        out.writeInt(fourthDownCompletionsMadeTotal);
    }

    @Override
    public int hashCode() {
        // Covers only the fields that equals compares, folding in each with the 31 multiplier; null
        // fields add 0. Nested blocks contribute their own hashCode, so changing any stat inside
        // passing changes the result.
        int result = 0;
        // A fresh FootballOffense hashes to 0, so for a fresh summary the three offense blocks
        // leave result at 0. The value then comes from the defense and specialTeams hashes and the
        // zero scalars.
        result = 31 * result + (this.passing != null ? this.passing.hashCode() : 0);
        result = 31 * result + (this.rushing != null ? this.rushing.hashCode() : 0);
        result = 31 * result + (this.receiving != null ? this.receiving.hashCode() : 0);
        result = 31 * result + (this.defense != null ? this.defense.hashCode() : 0);
        result = 31 * result + (this.specialTeams != null ? this.specialTeams.hashCode() : 0);
        result = 31 * result + (this.yardsAverage != null ? this.yardsAverage.hashCode() : 0);
        result = 31 * result + (this.yardsTotal != null ? this.yardsTotal.hashCode() : 0);
        result = 31 * result + (this.firstDownsAverage != null ? this.firstDownsAverage.hashCode() : 0);
        result = 31 * result + (this.firstDownsTotal != null ? this.firstDownsTotal.hashCode() : 0);
        result = 31 * result + (this.penaltyYardsAverage != null ? this.penaltyYardsAverage.hashCode() : 0);
        result = 31 * result + (this.penaltyYardsTotal != null ? this.penaltyYardsTotal.hashCode() : 0);
        result = 31 * result + (this.penaltiesAverage != null ? this.penaltiesAverage.hashCode() : 0);
        result = 31 * result + (this.penaltiesTotal != null ? this.penaltiesTotal.hashCode() : 0);
        result = 31 * result + (this.thirdDownEfficiencyPercentage != null ? this.thirdDownEfficiencyPercentage.hashCode() : 0);
        result = 31 * result + (this.thirdDownCompletionsAttemptedTotal != null ? this.thirdDownCompletionsAttemptedTotal.hashCode() : 0);
        result = 31 * result + (this.thirdDownCompletionsMadeTotal != null ? this.thirdDownCompletionsMadeTotal.hashCode() : 0);
        result = 31 * result + (this.redZoneEfficiencyPercentage != null ? this.redZoneEfficiencyPercentage.hashCode() : 0);
        result = 31 * result + (this.redZonesAttempted != null ? this.redZonesAttempted.hashCode() : 0);
        result = 31 * result + (this.redZonesMade != null ? this.redZonesMade.hashCode() : 0);
        result = 31 * result + (this.yardsPerPlayAverage != null ? this.yardsPerPlayAverage.hashCode() : 0);
        result = 31 * result + (this.fourthDownEfficiencyPercentage != null ? this.fourthDownEfficiencyPercentage.hashCode() : 0);
        result = 31 * result + (this.fourthDownCompletionsAttemptedTotal != null ? this.fourthDownCompletionsAttemptedTotal.hashCode() : 0);
        result = 31 * result + (this.fourthDownCompletionsMadeTotal != null ? this.fourthDownCompletionsMadeTotal.hashCode() : 0);
        return result;
    }

    /**
     * Fields inherited from ParticipantStatsSummary are not compared here, because super.equals is
     * never called. Two summaries that differ only in parent data therefore count as equal.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && this.getClass() == obj.getClass()) {
            // The getClass test above guarantees this cast succeeds and that a subclass never
            // equals this class.
            FootballParticipantStatsSummary other = (FootballParticipantStatsSummary) obj;
            // Objects.equals treats two nulls as equal and otherwise calls equals, so each offense
            // block is checked field by field through FootballOffense.equals. The chain stops at
            // the first mismatch.
            return Objects.equals(this.passing, other.passing) && Objects.equals(this.rushing, other.rushing) && Objects.equals(this.receiving, other.receiving) && Objects.equals(this.defense, other.defense) && Objects.equals(this.specialTeams, other.specialTeams) && Objects.equals(this.yardsAverage, other.yardsAverage) && Objects.equals(this.yardsTotal, other.yardsTotal) && Objects.equals(this.firstDownsAverage, other.firstDownsAverage) && Objects.equals(this.firstDownsTotal, other.firstDownsTotal) && Objects.equals(this.penaltyYardsAverage, other.penaltyYardsAverage) && Objects.equals(this.penaltyYardsTotal, other.penaltyYardsTotal) && Objects.equals(this.penaltiesAverage, other.penaltiesAverage) && Objects.equals(this.penaltiesTotal, other.penaltiesTotal) && Objects.equals(this.thirdDownEfficiencyPercentage, other.thirdDownEfficiencyPercentage) && Objects.equals(this.thirdDownCompletionsAttemptedTotal, other.thirdDownCompletionsAttemptedTotal) && Objects.equals(this.thirdDownCompletionsMadeTotal, other.thirdDownCompletionsMadeTotal) && Objects.equals(this.redZoneEfficiencyPercentage, other.redZoneEfficiencyPercentage) && Objects.equals(this.redZonesAttempted, other.redZonesAttempted) && Objects.equals(this.redZonesMade, other.redZonesMade) && Objects.equals(this.yardsPerPlayAverage, other.yardsPerPlayAverage) && Objects.equals(this.fourthDownEfficiencyPercentage, other.fourthDownEfficiencyPercentage) && Objects.equals(this.fourthDownCompletionsAttemptedTotal, other.fourthDownCompletionsAttemptedTotal) && Objects.equals(this.fourthDownCompletionsMadeTotal, other.fourthDownCompletionsMadeTotal);
        } else {
            return false;
        }
    }
}
