/*
 * Pairs a barcode type with its value, parcels both in type-then-value order, and defines equality
 * and hashing on those same two fields, so equal descriptors act as the same map key.
 */
package com.melrera.elreno.fan360.config.viewDescriptor;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * The barcode of a loyalty card. Equal barcodes share BarcodeUtil's cached bitmap.
 */
public class BarcodeDescriptor implements Parcelable {

    public BarcodeType type;
    public String value;

    public BarcodeDescriptor() {
    }

    protected BarcodeDescriptor(Parcel in) {
        // type travels as a Serializable, so it is cast back to BarcodeType, and a null that was
        // written comes back null.
        type = (BarcodeType) in.readSerializable();
        value = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BarcodeDescriptor that = (BarcodeDescriptor) o;
        // type is compared by reference with ==, while value uses Objects.equals, so two null
        // values match.
        return type == that.type && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal descriptors always hash alike.
        return Objects.hash(type, value);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(type);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BarcodeDescriptor> CREATOR = new Creator<BarcodeDescriptor>() {
        @Override
        public BarcodeDescriptor createFromParcel(Parcel in) {
            return new BarcodeDescriptor(in);
        }

        @Override
        public BarcodeDescriptor[] newArray(int size) {
            return new BarcodeDescriptor[size];
        }
    };
}
