/*
 * Pairs a DescriptorMetadataType key with a string value and makes the pair Parcelable, writing
 * the type through Java serialization and the value as a plain string.
 */
package com.melrera.elreno.fan360.config.viewDescriptor;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One typed key/value pair attached to a descriptor, for example the target package of a deep link.
 */
public class DescriptorMetadata implements Parcelable {

    public DescriptorMetadataType type;
    public String value;

    public DescriptorMetadata() {
    }

    protected DescriptorMetadata(Parcel in) {
        // The read order must mirror writeToParcel, type first and then value; swapping either
        // side would shift every later read.
        type = (DescriptorMetadataType) in.readSerializable();
        value = in.readString();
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

    public static final Creator<DescriptorMetadata> CREATOR = new Creator<DescriptorMetadata>() {
        @Override
        public DescriptorMetadata createFromParcel(Parcel in) {
            return new DescriptorMetadata(in);
        }

        @Override
        public DescriptorMetadata[] newArray(int size) {
            return new DescriptorMetadata[size];
        }
    };
}
