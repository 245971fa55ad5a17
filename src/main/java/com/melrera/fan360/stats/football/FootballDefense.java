/*
 * Holds defensive statistics, mostly as pairs of total and average, with sacks total and sack
 * yards held as doubles. Every field starts at zero. Parceling writes each field as a bare int or
 * double in one fixed sequence, with none of the presence flags that BallPosition and
 * CricketInningsStats use. The Parcel constructor reads that same sequence back, so the field
 * types and order in the two methods must stay in step. equals and hashCode go over all twenty-one
 * fields null-safely.
 */
package com.melrera.fan360.stats.football;

import android.os.Parcel;
import android.os.Parcelable;

public class FootballDefense implements Parcelable {

    /**
     * The zero defaults keep a new instance's fields non-null, which writeToParcel depends on
     * because it unboxes each one.
     */
    public Integer assistedTacklesTotal = 0;
    public Double assistedTacklesAverage = 0.0;
    public Integer combinedTacklesTotal = 0;
    public Double combinedTacklesAverage = 0.0;
    public Integer forcedFumblesTotal = 0;
    public Double forcedFumblesAverage = 0.0;
    public Integer fumblesRecoveredTotal = 0;
    public Double fumblesRecoveredAverage = 0.0;
    public Integer interceptionsTotal = 0;
    public Double interceptionsAverage = 0.0;
    public Integer interceptionYardsTotal = 0;
    public Double interceptionYardsAverage = 0.0;
    /**
     * Passes defended and quarterback hits list the average before the total. The read and write
     * sequences follow this same order, so keep both in step if these fields move.
     */
    public Double passesDefendedAverage = 0.0;
    public Integer passesDefendedTotal = 0;
    public Double quarterbackHitsAverage = 0.0;
    public Integer quarterbackHitsTotal = 0;
    public Double sacksAverage = 0.0;
    /**
     * sacksTotal is a Double, unlike the other totals, so it is read and written with readDouble
     * and writeDouble and can hold a fractional count.
     */
    public Double sacksTotal  = 0.0;
    public Double sackYardsTotal = 0.0;
    public Double tacklesAverage = 0.0;
    public Integer tacklesTotal = 0;

    public FootballDefense() {}

    /**
     * Reads one value per field in declaration order and autoboxes each into its wrapper. Reading
     * an int where a double was written, or the reverse, misaligns every later field.
     */
    public FootballDefense(Parcel in) {
        // Field initializers have already set zero before this body runs; each read overwrites
        // them.
        assistedTacklesTotal = in.readInt();
        assistedTacklesAverage = in.readDouble();
        combinedTacklesTotal = in.readInt();
        combinedTacklesAverage = in.readDouble();
        forcedFumblesTotal = in.readInt();
        forcedFumblesAverage = in.readDouble();
        fumblesRecoveredTotal = in.readInt();
        fumblesRecoveredAverage = in.readDouble();
        interceptionsTotal = in.readInt();
        interceptionsAverage = in.readDouble();
        interceptionYardsTotal = in.readInt();
        interceptionYardsAverage = in.readDouble();
        passesDefendedAverage = in.readDouble();
        passesDefendedTotal = in.readInt();
        quarterbackHitsAverage = in.readDouble();
        quarterbackHitsTotal = in.readInt();
        sacksAverage = in.readDouble();
        // Read as a double because sacksTotal is a Double, in the same slot that writeToParcel
        // uses.
        sacksTotal = in.readDouble();
        sackYardsTotal = in.readDouble();
        tacklesAverage = in.readDouble();
        tacklesTotal = in.readInt();
    }

    /**
     * Every field must be non-null when this runs, because each is unboxed into writeInt or
     * writeDouble, and a null throws NullPointerException. The sequence mirrors the Parcel
     * constructor: an int for each Integer field and a double for each Double field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(assistedTacklesTotal);
        dest.writeDouble(assistedTacklesAverage);
        dest.writeInt(combinedTacklesTotal);
        dest.writeDouble(combinedTacklesAverage);
        dest.writeInt(forcedFumblesTotal);
        dest.writeDouble(forcedFumblesAverage);
        dest.writeInt(fumblesRecoveredTotal);
        dest.writeDouble(fumblesRecoveredAverage);
        dest.writeInt(interceptionsTotal);
        dest.writeDouble(interceptionsAverage);
        dest.writeInt(interceptionYardsTotal);
        dest.writeDouble(interceptionYardsAverage);
        dest.writeDouble(passesDefendedAverage);
        dest.writeInt(passesDefendedTotal);
        dest.writeDouble(quarterbackHitsAverage);
        dest.writeInt(quarterbackHitsTotal);
        dest.writeDouble(sacksAverage);
        dest.writeDouble(sacksTotal);
        dest.writeDouble(sackYardsTotal);
        dest. writeDouble(tacklesAverage);
        dest.writeInt(tacklesTotal);
    }

    /**
     * Checks fields one by one and returns false at the first difference; two nulls count as
     * equal. Double.equals compares bit patterns, so 0.0 and -0.0 are unequal while NaN equals
     * NaN.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FootballDefense that = (FootballDefense) o;

        // Each check reads as follows: if this field is set, compare it with equals; otherwise
        // require the other object's field to be null too.
        if (assistedTacklesTotal != null ? !assistedTacklesTotal.equals(that.assistedTacklesTotal) : that.assistedTacklesTotal != null)
            return false;
        if (assistedTacklesAverage != null ? !assistedTacklesAverage.equals(that.assistedTacklesAverage) : that.assistedTacklesAverage != null)
            return false;
        if (combinedTacklesTotal != null ? !combinedTacklesTotal.equals(that.combinedTacklesTotal) : that.combinedTacklesTotal != null)
            return false;
        if (combinedTacklesAverage != null ? !combinedTacklesAverage.equals(that.combinedTacklesAverage) : that.combinedTacklesAverage != null)
            return false;
        if (forcedFumblesTotal != null ? !forcedFumblesTotal.equals(that.forcedFumblesTotal) : that.forcedFumblesTotal != null)
            return false;
        if (forcedFumblesAverage != null ? !forcedFumblesAverage.equals(that.forcedFumblesAverage) : that.forcedFumblesAverage != null)
            return false;
        if (fumblesRecoveredTotal != null ? !fumblesRecoveredTotal.equals(that.fumblesRecoveredTotal) : that.fumblesRecoveredTotal != null)
            return false;
        if (fumblesRecoveredAverage != null ? !fumblesRecoveredAverage.equals(that.fumblesRecoveredAverage) : that.fumblesRecoveredAverage != null)
            return false;
        if (interceptionsTotal != null ? !interceptionsTotal.equals(that.interceptionsTotal) : that.interceptionsTotal != null)
            return false;
        if (interceptionsAverage != null ? !interceptionsAverage.equals(that.interceptionsAverage) : that.interceptionsAverage != null)
            return false;
        if (interceptionYardsTotal != null ? !interceptionYardsTotal.equals(that.interceptionYardsTotal) : that.interceptionYardsTotal != null)
            return false;
        if (interceptionYardsAverage != null ? !interceptionYardsAverage.equals(that.interceptionYardsAverage) : that.interceptionYardsAverage != null)
            return false;
        if (passesDefendedAverage != null ? !passesDefendedAverage.equals(that.passesDefendedAverage) : that.passesDefendedAverage != null)
            return false;
        if (passesDefendedTotal != null ? !passesDefendedTotal.equals(that.passesDefendedTotal) : that.passesDefendedTotal != null)
            return false;
        if (quarterbackHitsAverage != null ? !quarterbackHitsAverage.equals(that.quarterbackHitsAverage) : that.quarterbackHitsAverage != null)
            return false;
        if (quarterbackHitsTotal != null ? !quarterbackHitsTotal.equals(that.quarterbackHitsTotal) : that.quarterbackHitsTotal != null)
            return false;
        if (sacksAverage != null ? !sacksAverage.equals(that.sacksAverage) : that.sacksAverage != null)
            return false;
        if (sacksTotal != null ? !sacksTotal.equals(that.sacksTotal) : that.sacksTotal != null)
            return false;
        if (sackYardsTotal != null ? !sackYardsTotal.equals(that.sackYardsTotal) : that.sackYardsTotal != null)
            return false;
        if (tacklesAverage != null ? !tacklesAverage.equals(that.tacklesAverage) : that.tacklesAverage != null)
            return false;
        // The last field's comparison is the result itself, true only if tacklesTotal matches,
        // given that every earlier check passed.
        return tacklesTotal != null ? tacklesTotal.equals(that.tacklesTotal) : that.tacklesTotal == null;

    }

    /**
     * Folds each field's hash in declaration order as result = 31 * result + hash, with 0 for
     * null, over the same fields equals compares. A fresh instance hashes to 0, because Integer 0
     * and Double 0.0 both hash to 0.
     */
    @Override
    public int hashCode() {
        int result = assistedTacklesTotal != null ? assistedTacklesTotal.hashCode() : 0;
        result = 31 * result + (assistedTacklesAverage != null ? assistedTacklesAverage.hashCode() : 0);
        result = 31 * result + (combinedTacklesTotal != null ? combinedTacklesTotal.hashCode() : 0);
        result = 31 * result + (combinedTacklesAverage != null ? combinedTacklesAverage.hashCode() : 0);
        result = 31 * result + (forcedFumblesTotal != null ? forcedFumblesTotal.hashCode() : 0);
        result = 31 * result + (forcedFumblesAverage != null ? forcedFumblesAverage.hashCode() : 0);
        result = 31 * result + (fumblesRecoveredTotal != null ? fumblesRecoveredTotal.hashCode() : 0);
        result = 31 * result + (fumblesRecoveredAverage != null ? fumblesRecoveredAverage.hashCode() : 0);
        result = 31 * result + (interceptionsTotal != null ? interceptionsTotal.hashCode() : 0);
        result = 31 * result + (interceptionsAverage != null ? interceptionsAverage.hashCode() : 0);
        result = 31 * result + (interceptionYardsTotal != null ? interceptionYardsTotal.hashCode() : 0);
        result = 31 * result + (interceptionYardsAverage != null ? interceptionYardsAverage.hashCode() : 0);
        result = 31 * result + (passesDefendedAverage != null ? passesDefendedAverage.hashCode() : 0);
        result = 31 * result + (passesDefendedTotal != null ? passesDefendedTotal.hashCode() : 0);
        result = 31 * result + (quarterbackHitsAverage != null ? quarterbackHitsAverage.hashCode() : 0);
        result = 31 * result + (quarterbackHitsTotal != null ? quarterbackHitsTotal.hashCode() : 0);
        result = 31 * result + (sacksAverage != null ? sacksAverage.hashCode() : 0);
        result = 31 * result + (sacksTotal != null ? sacksTotal.hashCode() : 0);
        result = 31 * result + (sackYardsTotal != null ? sackYardsTotal.hashCode() : 0);
        result = 31 * result + (tacklesAverage != null ? tacklesAverage.hashCode() : 0);
        result = 31 * result + (tacklesTotal != null ? tacklesTotal.hashCode() : 0);
        return result;
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework finds this CREATOR by name when unparceling; createFromParcel delegates to the
     * Parcel constructor.
     */
    public static final Creator<FootballDefense> CREATOR = new Creator<FootballDefense>() {
        @Override
        public FootballDefense createFromParcel(Parcel in) {
            return new FootballDefense(in);
        }

        @Override
        public FootballDefense[] newArray(int size) {
            return new FootballDefense[size];
        }
    };
}
