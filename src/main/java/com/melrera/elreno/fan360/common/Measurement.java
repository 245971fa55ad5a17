/*
 * Pairs a numeric value with a coded unit term and parcels both, value first and then unitKey, on
 * the write and read sides alike.
 */
package com.melrera.elreno.fan360.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrera.elreno.fan360.enums.MeasurementUnitTypeCode;

public class Measurement implements Parcelable {

    public Double value;
    public ReferenceTerm<MeasurementUnitTypeCode> unitKey;

    public Measurement() {
    }

    protected Measurement(Parcel in) {
        // value is a boxed Double passed through readValue and writeValue, so a missing value
        // stays null rather than turning into zero.
        value = (Double) in.readValue(Double.class.getClassLoader());
        unitKey = in.readParcelable(ReferenceTerm.class.getClassLoader());
    }

    public static final Creator<Measurement> CREATOR = new Creator<Measurement>() {
        @Override
        public Measurement createFromParcel(Parcel in) {
            return new Measurement(in);
        }

        @Override
        public Measurement[] newArray(int size) {
            return new Measurement[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the read order in the constructor.
        dest.writeValue(value);
        dest.writeParcelable(unitKey, flags);
    }
}
