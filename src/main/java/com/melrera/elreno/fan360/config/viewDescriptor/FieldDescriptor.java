/*
 * Holds the label and value printed on a loyalty card and makes the pair Parcelable as two strings
 * written in a fixed order.
 */
package com.melrera.elreno.fan360.config.viewDescriptor;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import elreno.util.LocalizedStringDeserializer;

/**
 * A labelled value printed on a loyalty card, such as the member number.
 */
public class FieldDescriptor implements Parcelable {

    /**
     * The label is read through LocalizedStringDeserializer into one String, while value is bound
     * directly from the JSON.
     */
    @JsonDeserialize(using = LocalizedStringDeserializer.class)
    public String label;
    public String value;

    public FieldDescriptor() {
    }

    protected FieldDescriptor(Parcel in) {
        // Reads label and then value, the order writeToParcel writes them; reversing either side
        // would swap the two fields.
        label = in.readString();
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FieldDescriptor> CREATOR = new Creator<FieldDescriptor>() {
        @Override
        public FieldDescriptor createFromParcel(Parcel in) {
            return new FieldDescriptor(in);
        }

        @Override
        public FieldDescriptor[] newArray(int size) {
            return new FieldDescriptor[size];
        }
    };
}
