/*
 * Holds one block of football offensive statistics as boxed totals and averages, and lets it
 * travel between Android components as a Parcelable. writeToParcel emits every field as a raw int
 * or double in a fixed order. The Parcel constructor, reached through CREATOR, reads them back in
 * that same order, so the two lists must change together. equals and hashCode walk the same set of
 * fields and tolerate nulls, so equal instances hash alike and can serve as keys in hash-based
 * collections.
 */
package com.melrera.fan360.stats.football;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Fields are public and mutable, and both equals and hashCode read all of them, so an instance
 * held in a hash set or map must not be edited while it is stored there.
 */
public class FootballOffense implements Parcelable {
    /**
     * Every field is boxed but starts at zero. writeToParcel unboxes each one, so setting any
     * field to null makes writeToParcel throw NullPointerException.
     */
    public Double attemptsAverage = 0D;
    public Integer attemptsTotal = 0;
    public Double average = 0D;
    public Double averageYardsTotal = 0D;
    public Double completionsAttemptedAverage = 0D;
    public Integer completionsAttemptedTotal = 0;
    public Double completionsMadeAverage = 0D;
    public Integer completionsMadeTotal = 0;
    public Double completionsPercentage = 0D;
    public Double completionsPercentageAverage = 0D;
    public Double firstDownsAverage = 0D;
    public Integer firstDownsTotal = 0;
    public Integer interceptionsTotal = 0;
    public Integer longest = 0;
    public Double penaltyYardsAverage = 0D;
    public Integer receptionsMadeTotal = 0;
    public Double touchDownsAverage = 0D;
    public Integer touchDownsTotal = 0;
    public Integer yardsAfterCompletionTotal = 0;
    public Double yardsAverage = 0D;
    public Integer yardsTotal = 0;
    public Double yards10PlusAverage = 0D;
    public Integer yards10PlusTotal = 0;
    public Double yards20PlusAverage = 0D;
    public Integer yards20PlusTotal = 0;
    public Double yards30PlusAverage = 0D;
    public Integer yards30PlusTotal = 0;

    /**
     * Android finds this field by name when unparcelling, so it must stay public, static and named
     * CREATOR. createFromParcel simply hands the Parcel to the reading constructor.
     */
    public static final Parcelable.Creator<FootballOffense> CREATOR = new Parcelable.Creator<FootballOffense>() {
        @Override
        public FootballOffense createFromParcel(final Parcel parcel) {
            return new FootballOffense(parcel);
        }

        // Returns an array of the requested length whose slots are all null.
        @Override
        public FootballOffense[] newArray(final int i) {
            return new FootballOffense[i];
        }
    };

    /**
     * Zero signals that the parcelled contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Leaves every field at its zero default, giving an instance that can be parcelled and
     * compared at once.
     */
    public FootballOffense() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel stores no field names,
     * so reading an int where a double was written misaligns every later value. Each read
     * autoboxes, so no field is null afterwards.
     */
    public FootballOffense(final Parcel in) {
        attemptsAverage = in.readDouble();
        attemptsTotal = in.readInt();
        average = in.readDouble();
        averageYardsTotal = in.readDouble();
        completionsAttemptedAverage = in.readDouble();
        completionsAttemptedTotal = in.readInt();
        completionsMadeAverage = in.readDouble();
        completionsMadeTotal = in.readInt();
        completionsPercentage = in.readDouble();
        completionsPercentageAverage = in.readDouble();
        firstDownsAverage = in.readDouble();
        firstDownsTotal = in.readInt();
        interceptionsTotal = in.readInt();
        longest = in.readInt();
        penaltyYardsAverage = in.readDouble();
        receptionsMadeTotal = in.readInt();
        touchDownsAverage = in.readDouble();
        touchDownsTotal = in.readInt();
        yardsAfterCompletionTotal = in.readInt();
        yardsAverage = in.readDouble();
        yardsTotal = in.readInt();
        yards10PlusAverage = in.readDouble();
        yards10PlusTotal = in.readInt();
        yards20PlusAverage = in.readDouble();
        yards20PlusTotal = in.readInt();
        yards30PlusAverage = in.readDouble();
        yards30PlusTotal = in.readInt();
    }

    @Override
    public void writeToParcel(final Parcel out, final int i) {
        // This order is the read order of the Parcel constructor, and a new field needs a matching
        // read at the same position. The flags argument i is never consulted because every value
        // is a primitive.
        out.writeDouble(attemptsAverage);
        out.writeInt(attemptsTotal);
        out.writeDouble(average);
        out.writeDouble(averageYardsTotal);
        out.writeDouble(completionsAttemptedAverage);
        out.writeInt(completionsAttemptedTotal);
        out.writeDouble(completionsMadeAverage);
        out.writeInt(completionsMadeTotal);
        out.writeDouble(completionsPercentage);
        out.writeDouble(completionsPercentageAverage);
        out.writeDouble(firstDownsAverage);
        out.writeInt(firstDownsTotal);
        out.writeInt(interceptionsTotal);
        out.writeInt(longest);
        out.writeDouble(penaltyYardsAverage);
        out.writeInt(receptionsMadeTotal);
        out.writeDouble(touchDownsAverage);
        out.writeInt(touchDownsTotal);
        out.writeInt(yardsAfterCompletionTotal);
        out.writeDouble(yardsAverage);
        out.writeInt(yardsTotal);
        out.writeDouble(yards10PlusAverage);
        out.writeInt(yards10PlusTotal);
        out.writeDouble(yards20PlusAverage);
        out.writeInt(yards20PlusTotal);
        out.writeDouble(yards30PlusAverage);
        out.writeInt(yards30PlusTotal);
    }

    @Override
    public boolean equals(final Object o) {
        // The same reference returns true before any field is compared.
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // FootballOffense, and equals stays symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        final FootballOffense that = (FootballOffense) o;

        // Each check treats two nulls as equal and a null against a value as different.
        // Double.equals compares bit patterns, so NaN equals NaN while 0.0 and -0.0 differ.
        if (attemptsAverage != null ? !attemptsAverage.equals(that.attemptsAverage) : that.attemptsAverage != null)
            return false;
        if (attemptsTotal != null ? !attemptsTotal.equals(that.attemptsTotal) : that.attemptsTotal != null)
            return false;
        if (average != null ? !average.equals(that.average) : that.average != null) return false;
        if (averageYardsTotal != null ? !averageYardsTotal.equals(that.averageYardsTotal) : that.averageYardsTotal != null)
            return false;
        if (completionsAttemptedAverage != null ? !completionsAttemptedAverage.equals(that.completionsAttemptedAverage) : that.completionsAttemptedAverage != null)
            return false;
        if (completionsAttemptedTotal != null ? !completionsAttemptedTotal.equals(that.completionsAttemptedTotal) : that.completionsAttemptedTotal != null)
            return false;
        if (completionsMadeAverage != null ? !completionsMadeAverage.equals(that.completionsMadeAverage) : that.completionsMadeAverage != null)
            return false;
        if (completionsMadeTotal != null ? !completionsMadeTotal.equals(that.completionsMadeTotal) : that.completionsMadeTotal != null)
            return false;
        if (completionsPercentage != null ? !completionsPercentage.equals(that.completionsPercentage) : that.completionsPercentage != null)
            return false;
        if (completionsPercentageAverage != null ? !completionsPercentageAverage.equals(that.completionsPercentageAverage) : that.completionsPercentageAverage != null)
            return false;
        if (firstDownsAverage != null ? !firstDownsAverage.equals(that.firstDownsAverage) : that.firstDownsAverage != null)
            return false;
        if (firstDownsTotal != null ? !firstDownsTotal.equals(that.firstDownsTotal) : that.firstDownsTotal != null)
            return false;
        if (interceptionsTotal != null ? !interceptionsTotal.equals(that.interceptionsTotal) : that.interceptionsTotal != null)
            return false;
        if (longest != null ? !longest.equals(that.longest) : that.longest != null) return false;
        if (penaltyYardsAverage != null ? !penaltyYardsAverage.equals(that.penaltyYardsAverage) : that.penaltyYardsAverage != null)
            return false;
        if (receptionsMadeTotal != null ? !receptionsMadeTotal.equals(that.receptionsMadeTotal) : that.receptionsMadeTotal != null)
            return false;
        if (touchDownsAverage != null ? !touchDownsAverage.equals(that.touchDownsAverage) : that.touchDownsAverage != null)
            return false;
        if (touchDownsTotal != null ? !touchDownsTotal.equals(that.touchDownsTotal) : that.touchDownsTotal != null)
            return false;
        if (yardsAfterCompletionTotal != null ? !yardsAfterCompletionTotal.equals(that.yardsAfterCompletionTotal) : that.yardsAfterCompletionTotal != null)
            return false;
        if (yardsAverage != null ? !yardsAverage.equals(that.yardsAverage) : that.yardsAverage != null)
            return false;
        if (yardsTotal != null ? !yardsTotal.equals(that.yardsTotal) : that.yardsTotal != null)
            return false;
        if (yards10PlusAverage != null ? !yards10PlusAverage.equals(that.yards10PlusAverage) : that.yards10PlusAverage != null)
            return false;
        if (yards10PlusTotal != null ? !yards10PlusTotal.equals(that.yards10PlusTotal) : that.yards10PlusTotal != null)
            return false;
        if (yards20PlusAverage != null ? !yards20PlusAverage.equals(that.yards20PlusAverage) : that.yards20PlusAverage != null)
            return false;
        if (yards20PlusTotal != null ? !yards20PlusTotal.equals(that.yards20PlusTotal) : that.yards20PlusTotal != null)
            return false;
        if (yards30PlusAverage != null ? !yards30PlusAverage.equals(that.yards30PlusAverage) : that.yards30PlusAverage != null)
            return false;
        // The last field's comparison is returned directly, so it decides the result once every
        // earlier field has matched.
        return yards30PlusTotal != null ? yards30PlusTotal.equals(that.yards30PlusTotal) : that.yards30PlusTotal == null;

    }

    @Override
    public int hashCode() {
        // Starts from the first field and folds in each later one as 31 * result + hash, with a
        // null adding 0. It covers the same fields as equals, so equal objects hash equally. For a
        // fresh instance every field is 0 or 0.0, and both hash to 0, so result stays 0 at each
        // step and the method returns 0.
        int result = attemptsAverage != null ? attemptsAverage.hashCode() : 0;
        result = 31 * result + (attemptsTotal != null ? attemptsTotal.hashCode() : 0);
        result = 31 * result + (average != null ? average.hashCode() : 0);
        result = 31 * result + (averageYardsTotal != null ? averageYardsTotal.hashCode() : 0);
        result = 31 * result + (completionsAttemptedAverage != null ? completionsAttemptedAverage.hashCode() : 0);
        result = 31 * result + (completionsAttemptedTotal != null ? completionsAttemptedTotal.hashCode() : 0);
        result = 31 * result + (completionsMadeAverage != null ? completionsMadeAverage.hashCode() : 0);
        result = 31 * result + (completionsMadeTotal != null ? completionsMadeTotal.hashCode() : 0);
        result = 31 * result + (completionsPercentage != null ? completionsPercentage.hashCode() : 0);
        result = 31 * result + (completionsPercentageAverage != null ? completionsPercentageAverage.hashCode() : 0);
        result = 31 * result + (firstDownsAverage != null ? firstDownsAverage.hashCode() : 0);
        result = 31 * result + (firstDownsTotal != null ? firstDownsTotal.hashCode() : 0);
        result = 31 * result + (interceptionsTotal != null ? interceptionsTotal.hashCode() : 0);
        result = 31 * result + (longest != null ? longest.hashCode() : 0);
        result = 31 * result + (penaltyYardsAverage != null ? penaltyYardsAverage.hashCode() : 0);
        result = 31 * result + (receptionsMadeTotal != null ? receptionsMadeTotal.hashCode() : 0);
        result = 31 * result + (touchDownsAverage != null ? touchDownsAverage.hashCode() : 0);
        result = 31 * result + (touchDownsTotal != null ? touchDownsTotal.hashCode() : 0);
        result = 31 * result + (yardsAfterCompletionTotal != null ? yardsAfterCompletionTotal.hashCode() : 0);
        result = 31 * result + (yardsAverage != null ? yardsAverage.hashCode() : 0);
        result = 31 * result + (yardsTotal != null ? yardsTotal.hashCode() : 0);
        result = 31 * result + (yards10PlusAverage != null ? yards10PlusAverage.hashCode() : 0);
        result = 31 * result + (yards10PlusTotal != null ? yards10PlusTotal.hashCode() : 0);
        result = 31 * result + (yards20PlusAverage != null ? yards20PlusAverage.hashCode() : 0);
        result = 31 * result + (yards20PlusTotal != null ? yards20PlusTotal.hashCode() : 0);
        result = 31 * result + (yards30PlusAverage != null ? yards30PlusAverage.hashCode() : 0);
        result = 31 * result + (yards30PlusTotal != null ? yards30PlusTotal.hashCode() : 0);
        // Multiplying by 31 across 27 fields overflows int and wraps silently, which only
        // scrambles the hash.
        return result;
    }
}
