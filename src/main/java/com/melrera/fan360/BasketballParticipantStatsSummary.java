/*
 * Carries one participant's basketball statistics as public nullable numbers on top of the base
 * ParticipantStatsSummary, and moves them across Android Parcels. writeToParcel lets the base
 * class write first. It then emits, for each field in declaration order, a presence byte followed
 * by the value only when it is non-null. The Parcel constructor reads that same sequence back in
 * the same order, and CREATOR routes incoming parcels to that constructor. equals and hashCode
 * cover only the fields declared in this class and must be kept in step with each other.
 */
package com.melrera.fan360;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * Each stat is a boxed type so that null can mark a value that was not supplied, and the parcel
 * format keeps that distinction through a round trip.
 */
public class BasketballParticipantStatsSummary extends ParticipantStatsSummary {

  /**
   * Used by the Android framework to rebuild instances from a Parcel; Parcel readers find it only
   * as a public static field named CREATOR.
   */
  public static final Parcelable.Creator<BasketballParticipantStatsSummary> CREATOR =
      new Parcelable.Creator<BasketballParticipantStatsSummary>() {

        // Delegates to the Parcel constructor, which consumes the base fields and then each
        // presence byte and value in the order writeToParcel produced them.
        @Override
        public BasketballParticipantStatsSummary createFromParcel(Parcel parcel) {
          return new BasketballParticipantStatsSummary(parcel);
        }

        // Returns an array of the requested length with every slot null; the framework fills it
        // when unparceling arrays of this type.
        @Override
        public BasketballParticipantStatsSummary[] newArray(int size) {
          return new BasketballParticipantStatsSummary[size];
        }
      };
  /**
   * Averages, percentages and ratios are Double, and totals and counts are Integer. Any of them
   * may be null, and a null field is written as a lone 0 byte with no value after it.
   */
  public Double pointsAverage;
  public Integer pointsTotal;
  /**
   * No range is enforced anywhere; percentages are stored and parcelled exactly as assigned, so
   * their scale is whatever the producer used.
   */
  public Double fieldGoalPercentage;
  public Integer fieldGoalsAttemptedTotal;
  public Integer fieldGoalsMadeTotal;
  public Double fieldGoalsAttemptedAverage;
  public Double fieldGoalsMadeAverage;
  public Double threePointPercentage;
  public Integer threePointsAttemptedTotal;
  public Integer threePointsMadeTotal;
  public Double threePointsAttemptedAverage;
  public Double threePointsMadeAverage;
  public Double freeThrowPercentage;
  public Integer freeThrowsAttemptedTotal;
  public Integer freeThrowsMadeTotal;
  public Double freeThrowsAttemptedAverage;
  public Double freeThrowsMadeAverage;
  public Integer pointsInPaintTotal;
  public Integer fastbreakPointsTotal;
  public Double reboundsAverage;
  public Integer reboundsTotal;
  public Double offensiveReboundAverage;
  public Integer offensiveReboundsTotal;
  public Double defensiveReboundAverage;
  public Integer defensiveReboundsTotal;
  public Double assistsAverage;
  public Integer assistsTotal;
  public Double stealsAverage;
  public Integer stealsTotal;
  public Double blocksAverage;
  public Integer blocksTotal;
  public Double turnoversAverage;
  public Integer turnoversTotal;
  /**
   * Unlike its neighbours this has no Average or Total suffix, but it is still parcelled as an int
   * behind a presence byte.
   */
  public Integer teamFouls;
  /**
   * Stored as given rather than computed from assistsTotal and turnoversTotal, so the three can
   * disagree. It is the last field in every read, write, hash and equality sequence.
   */
  public Double assistTurnoverRatio;

  /**
   * Leaves every field declared here null; callers then assign the public fields directly.
   */
  public BasketballParticipantStatsSummary() {
  }

  /**
   * Rebuilds an instance from a Parcel written by writeToParcel. super(in) must run first because
   * the base class's values come before this class's in the stream.
   */
  public BasketballParticipantStatsSummary(Parcel in) {
    super(in);
    // Each field is preceded by a presence byte: 0 means null and no value follows, and anything
    // else means a value follows. Example: pointsAverage null and pointsTotal 12 are written as
    // byte 0, byte 1, int 12. Here the first 0 sets pointsAverage to null without reading a
    // double, and the next byte 1 leads to reading 12.
    if (in.readByte() == 0) {
      pointsAverage = null;
    } else {
      pointsAverage = in.readDouble();
    }
    // Integer fields use readInt and Double fields use readDouble. Read types and order must
    // mirror writeToParcel exactly, or every following read lands on the wrong data.
    if (in.readByte() == 0) {
      pointsTotal = null;
    } else {
      pointsTotal = in.readInt();
    }
    if (in.readByte() == 0) {
      fieldGoalPercentage = null;
    } else {
      fieldGoalPercentage = in.readDouble();
    }
    if (in.readByte() == 0) {
      fieldGoalsAttemptedTotal = null;
    } else {
      fieldGoalsAttemptedTotal = in.readInt();
    }
    if (in.readByte() == 0) {
      fieldGoalsMadeTotal = null;
    } else {
      fieldGoalsMadeTotal = in.readInt();
    }
    if (in.readByte() == 0) {
      fieldGoalsAttemptedAverage = null;
    } else {
      fieldGoalsAttemptedAverage = in.readDouble();
    }
    if (in.readByte() == 0) {
      fieldGoalsMadeAverage = null;
    } else {
      fieldGoalsMadeAverage = in.readDouble();
    }
    if (in.readByte() == 0) {
      threePointPercentage = null;
    } else {
      threePointPercentage = in.readDouble();
    }
    if (in.readByte() == 0) {
      threePointsAttemptedTotal = null;
    } else {
      threePointsAttemptedTotal = in.readInt();
    }
    if (in.readByte() == 0) {
      threePointsMadeTotal = null;
    } else {
      threePointsMadeTotal = in.readInt();
    }
    if (in.readByte() == 0) {
      threePointsAttemptedAverage = null;
    } else {
      threePointsAttemptedAverage = in.readDouble();
    }
    if (in.readByte() == 0) {
      threePointsMadeAverage = null;
    } else {
      threePointsMadeAverage = in.readDouble();
    }
    if (in.readByte() == 0) {
      freeThrowPercentage = null;
    } else {
      freeThrowPercentage = in.readDouble();
    }
    if (in.readByte() == 0) {
      freeThrowsAttemptedTotal = null;
    } else {
      freeThrowsAttemptedTotal = in.readInt();
    }
    if (in.readByte() == 0) {
      freeThrowsMadeTotal = null;
    } else {
      freeThrowsMadeTotal = in.readInt();
    }
    if (in.readByte() == 0) {
      freeThrowsAttemptedAverage = null;
    } else {
      freeThrowsAttemptedAverage = in.readDouble();
    }
    if (in.readByte() == 0) {
      freeThrowsMadeAverage = null;
    } else {
      freeThrowsMadeAverage = in.readDouble();
    }
    // pointsInPaintTotal and fastbreakPointsTotal have no matching average, so the
    // average-and-total pairing breaks here; the order is still declaration order.
    if (in.readByte() == 0) {
      pointsInPaintTotal = null;
    } else {
      pointsInPaintTotal = in.readInt();
    }
    if (in.readByte() == 0) {
      fastbreakPointsTotal = null;
    } else {
      fastbreakPointsTotal = in.readInt();
    }
    if (in.readByte() == 0) {
      reboundsAverage = null;
    } else {
      reboundsAverage = in.readDouble();
    }
    if (in.readByte() == 0) {
      reboundsTotal = null;
    } else {
      reboundsTotal = in.readInt();
    }
    if (in.readByte() == 0) {
      offensiveReboundAverage = null;
    } else {
      offensiveReboundAverage = in.readDouble();
    }
    if (in.readByte() == 0) {
      offensiveReboundsTotal = null;
    } else {
      offensiveReboundsTotal = in.readInt();
    }
    if (in.readByte() == 0) {
      defensiveReboundAverage = null;
    } else {
      defensiveReboundAverage = in.readDouble();
    }
    if (in.readByte() == 0) {
      defensiveReboundsTotal = null;
    } else {
      defensiveReboundsTotal = in.readInt();
    }
    if (in.readByte() == 0) {
      assistsAverage = null;
    } else {
      assistsAverage = in.readDouble();
    }
    if (in.readByte() == 0) {
      assistsTotal = null;
    } else {
      assistsTotal = in.readInt();
    }
    if (in.readByte() == 0) {
      stealsAverage = null;
    } else {
      stealsAverage = in.readDouble();
    }
    if (in.readByte() == 0) {
      stealsTotal = null;
    } else {
      stealsTotal = in.readInt();
    }
    if (in.readByte() == 0) {
      blocksAverage = null;
    } else {
      blocksAverage = in.readDouble();
    }
    if (in.readByte() == 0) {
      blocksTotal = null;
    } else {
      blocksTotal = in.readInt();
    }
    if (in.readByte() == 0) {
      turnoversAverage = null;
    } else {
      turnoversAverage = in.readDouble();
    }
    if (in.readByte() == 0) {
      turnoversTotal = null;
    } else {
      turnoversTotal = in.readInt();
    }
    // teamFouls is read as an int, the same as the totals.
    if (in.readByte() == 0) {
      teamFouls = null;
    } else {
      teamFouls = in.readInt();
    }
    // Last field in the stream. A new field must be read after this one and written at the same
    // position in writeToParcel.
    if (in.readByte() == 0) {
      assistTurnoverRatio = null;
    } else {
      assistTurnoverRatio = in.readDouble();
    }
  }

  /**
   * Writes the base fields, then every field declared here in declaration order. Each is a
   * presence byte (0 for null, 1 otherwise) followed by the value when present, which is exactly
   * the layout the Parcel constructor reads back.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Must come before the fields below because the Parcel constructor calls super(in) before
    // reading them.
    super.writeToParcel(dest, flags);
    // Null is written as a lone 0 byte so the reader skips the value. Passing a null Double to
    // writeDouble would throw NullPointerException on unboxing.
    if (pointsAverage == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeDouble(pointsAverage);
    }
    // Integer fields are written with writeInt after the 1 byte, and the reader uses readInt at
    // the same position.
    if (pointsTotal == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeInt(pointsTotal);
    }
    if (fieldGoalPercentage == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeDouble(fieldGoalPercentage);
    }
    if (fieldGoalsAttemptedTotal == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeInt(fieldGoalsAttemptedTotal);
    }
    if (fieldGoalsMadeTotal == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeInt(fieldGoalsMadeTotal);
    }
    if (fieldGoalsAttemptedAverage == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeDouble(fieldGoalsAttemptedAverage);
    }
    if (fieldGoalsMadeAverage == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeDouble(fieldGoalsMadeAverage);
    }
    if (threePointPercentage == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeDouble(threePointPercentage);
    }
    if (threePointsAttemptedTotal == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeInt(threePointsAttemptedTotal);
    }
    if (threePointsMadeTotal == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeInt(threePointsMadeTotal);
    }
    if (threePointsAttemptedAverage == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeDouble(threePointsAttemptedAverage);
    }
    if (threePointsMadeAverage == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeDouble(threePointsMadeAverage);
    }
    if (freeThrowPercentage == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeDouble(freeThrowPercentage);
    }
    if (freeThrowsAttemptedTotal == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeInt(freeThrowsAttemptedTotal);
    }
    if (freeThrowsMadeTotal == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeInt(freeThrowsMadeTotal);
    }
    if (freeThrowsAttemptedAverage == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeDouble(freeThrowsAttemptedAverage);
    }
    if (freeThrowsMadeAverage == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeDouble(freeThrowsMadeAverage);
    }
    if (pointsInPaintTotal == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeInt(pointsInPaintTotal);
    }
    if (fastbreakPointsTotal == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeInt(fastbreakPointsTotal);
    }
    if (reboundsAverage == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeDouble(reboundsAverage);
    }
    if (reboundsTotal == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeInt(reboundsTotal);
    }
    if (offensiveReboundAverage == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeDouble(offensiveReboundAverage);
    }
    if (offensiveReboundsTotal == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeInt(offensiveReboundsTotal);
    }
    if (defensiveReboundAverage == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeDouble(defensiveReboundAverage);
    }
    if (defensiveReboundsTotal == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeInt(defensiveReboundsTotal);
    }
    if (assistsAverage == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeDouble(assistsAverage);
    }
    if (assistsTotal == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeInt(assistsTotal);
    }
    if (stealsAverage == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeDouble(stealsAverage);
    }
    if (stealsTotal == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeInt(stealsTotal);
    }
    if (blocksAverage == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeDouble(blocksAverage);
    }
    if (blocksTotal == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeInt(blocksTotal);
    }
    if (turnoversAverage == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeDouble(turnoversAverage);
    }
    if (turnoversTotal == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeInt(turnoversTotal);
    }
    // teamFouls keeps its place between turnoversTotal and assistTurnoverRatio. Moving this write
    // without moving its read would shift every later value.
    if (teamFouls == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeInt(teamFouls);
    }
    // Final entry of the layout, mirrored by the last read in the Parcel constructor.
    if (assistTurnoverRatio == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeDouble(assistTurnoverRatio);
    }
  }

  /**
   * Returns 0, declaring that what this class writes holds no special objects such as file
   * descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Folds every field declared here in declaration order, starting from 1, using multiplier 31 and
   * 0 for null. Example: a starting result of 1 with pointsAverage null becomes 31*1+0 = 31. A field
   * added to equals must also be added here, so that equal objects keep equal hashes.
   */
  @Override
  public int hashCode() {
    int result = 1;
    // Int multiplication wraps on overflow, so the result stays deterministic for the same field
    // values.
    result = 31 * result + (pointsAverage != null ? pointsAverage.hashCode() : 0);
    result = 31 * result + (pointsTotal != null ? pointsTotal.hashCode() : 0);
    result = 31 * result + (fieldGoalPercentage != null ? fieldGoalPercentage.hashCode() : 0);
    result = 31 * result + (fieldGoalsAttemptedTotal != null ? fieldGoalsAttemptedTotal.hashCode() : 0);
    result = 31 * result + (fieldGoalsMadeTotal != null ? fieldGoalsMadeTotal.hashCode() : 0);
    result = 31 * result + (fieldGoalsAttemptedAverage != null ? fieldGoalsAttemptedAverage.hashCode() : 0);
    result = 31 * result + (fieldGoalsMadeAverage != null ? fieldGoalsMadeAverage.hashCode() : 0);
    result = 31 * result + (threePointPercentage != null ? threePointPercentage.hashCode() : 0);
    result = 31 * result + (threePointsAttemptedTotal != null ? threePointsAttemptedTotal.hashCode() : 0);
    result = 31 * result + (threePointsMadeTotal != null ? threePointsMadeTotal.hashCode() : 0);
    result = 31 * result + (threePointsAttemptedAverage != null ? threePointsAttemptedAverage.hashCode() : 0);
    result = 31 * result + (threePointsMadeAverage != null ? threePointsMadeAverage.hashCode() : 0);
    result = 31 * result + (freeThrowPercentage != null ? freeThrowPercentage.hashCode() : 0);
    result = 31 * result + (freeThrowsAttemptedTotal != null ? freeThrowsAttemptedTotal.hashCode() : 0);
    result = 31 * result + (freeThrowsMadeTotal != null ? freeThrowsMadeTotal.hashCode() : 0);
    result = 31 * result + (freeThrowsAttemptedAverage != null ? freeThrowsAttemptedAverage.hashCode() : 0);
    result = 31 * result + (freeThrowsMadeAverage != null ? freeThrowsMadeAverage.hashCode() : 0);
    result = 31 * result + (pointsInPaintTotal != null ? pointsInPaintTotal.hashCode() : 0);
    result = 31 * result + (fastbreakPointsTotal != null ? fastbreakPointsTotal.hashCode() : 0);
    result = 31 * result + (reboundsAverage != null ? reboundsAverage.hashCode() : 0);
    result = 31 * result + (reboundsTotal != null ? reboundsTotal.hashCode() : 0);
    result = 31 * result + (offensiveReboundAverage != null ? offensiveReboundAverage.hashCode() : 0);
    result = 31 * result + (offensiveReboundsTotal != null ? offensiveReboundsTotal.hashCode() : 0);
    result = 31 * result + (defensiveReboundAverage != null ? defensiveReboundAverage.hashCode() : 0);
    result = 31 * result + (defensiveReboundsTotal != null ? defensiveReboundsTotal.hashCode() : 0);
    result = 31 * result + (assistsAverage != null ? assistsAverage.hashCode() : 0);
    result = 31 * result + (assistsTotal != null ? assistsTotal.hashCode() : 0);
    result = 31 * result + (stealsAverage != null ? stealsAverage.hashCode() : 0);
    result = 31 * result + (stealsTotal != null ? stealsTotal.hashCode() : 0);
    result = 31 * result + (blocksAverage != null ? blocksAverage.hashCode() : 0);
    result = 31 * result + (blocksTotal != null ? blocksTotal.hashCode() : 0);
    result = 31 * result + (turnoversAverage != null ? turnoversAverage.hashCode() : 0);
    result = 31 * result + (turnoversTotal != null ? turnoversTotal.hashCode() : 0);
    result = 31 * result + (teamFouls != null ? teamFouls.hashCode() : 0);
    // Folded last, matching its place in equals. Double.hashCode derives from the value's bit
    // pattern, consistent with Double.equals.
    result = 31 * result + (assistTurnoverRatio != null ? assistTurnoverRatio.hashCode() : 0);
    return result;
  }

  /**
   * Two instances are equal when they have the same runtime class and every field declared here is
   * pairwise equal; base-class fields are not compared.
   */
  @Override
  public boolean equals(Object o) {
    // The identity shortcut skips all field comparisons.
    if (this == o) return true;
    // Using getClass rather than instanceof means an instance of any subclass is never equal to a
    // plain instance, which keeps equals symmetric; null yields false.
    if (o == null || getClass() != o.getClass()) return false;

    // The class check above guarantees this cast succeeds.
    BasketballParticipantStatsSummary that = (BasketballParticipantStatsSummary) o;

    // Negating an OR of negated comparisons is the same as requiring every Objects.equals to hold,
    // and evaluation stops at the first differing field. Objects.equals treats two nulls as equal
    // and null against a value as different. For the Double fields it uses Double.equals, so 0.0
    // and -0.0 are unequal while NaN equals NaN, matching how hashCode hashes them.
    return !(!Objects.equals(pointsAverage, that.pointsAverage) || !Objects.equals(pointsTotal, that.pointsTotal)
        || !Objects.equals(fieldGoalPercentage, that.fieldGoalPercentage) || !Objects.equals(fieldGoalsAttemptedTotal,
        that.fieldGoalsAttemptedTotal) || !Objects.equals(fieldGoalsMadeTotal, that.fieldGoalsMadeTotal) || !Objects
        .equals(fieldGoalsAttemptedAverage, that.fieldGoalsAttemptedAverage) || !Objects
        .equals(fieldGoalsMadeAverage, that.fieldGoalsMadeAverage) || !Objects
        .equals(threePointPercentage, that.threePointPercentage) || !Objects
        .equals(threePointsAttemptedTotal, that.threePointsAttemptedTotal) || !Objects
        .equals(threePointsMadeTotal, that.threePointsMadeTotal) || !Objects
        .equals(threePointsAttemptedAverage, that.threePointsAttemptedAverage) || !Objects
        .equals(threePointsMadeAverage, that.threePointsMadeAverage) || !Objects
        .equals(freeThrowPercentage, that.freeThrowPercentage) || !Objects
        .equals(freeThrowsAttemptedTotal, that.freeThrowsAttemptedTotal) || !Objects
        .equals(freeThrowsMadeTotal, that.freeThrowsMadeTotal) || !Objects
        .equals(freeThrowsAttemptedAverage, that.freeThrowsAttemptedAverage) || !Objects
        .equals(freeThrowsMadeAverage, that.freeThrowsMadeAverage) || !Objects
        .equals(pointsInPaintTotal, that.pointsInPaintTotal) || !Objects
        .equals(fastbreakPointsTotal, that.fastbreakPointsTotal) || !Objects
        .equals(reboundsAverage, that.reboundsAverage) || !Objects.equals(reboundsTotal, that.reboundsTotal)
        || !Objects.equals(offensiveReboundAverage, that.offensiveReboundAverage) || !Objects
        .equals(offensiveReboundsTotal, that.offensiveReboundsTotal) || !Objects
        .equals(defensiveReboundAverage, that.defensiveReboundAverage) || !Objects
        .equals(defensiveReboundsTotal, that.defensiveReboundsTotal)
        || !Objects.equals(assistsAverage, that.assistsAverage) || !Objects.equals(assistsTotal, that.assistsTotal)
        || !Objects.equals(stealsAverage, that.stealsAverage) || !Objects.equals(stealsTotal, that.stealsTotal)
        || !Objects.equals(blocksAverage, that.blocksAverage) || !Objects.equals(blocksTotal, that.blocksTotal)
        || !Objects.equals(turnoversAverage, that.turnoversAverage) || !Objects
        .equals(turnoversTotal, that.turnoversTotal) || !Objects.equals(teamFouls, that.teamFouls)
        || !Objects.equals(assistTurnoverRatio, that.assistTurnoverRatio));

  }
}
