/*
 * Holds the action, category and label of an analytics event, tells whether enough is set to send
 * it, and parcels the three strings in a fixed order.
 */
package com.melrera.elreno.fan360.config.viewDescriptor;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Analytics event sent when a NavigableDescriptor is followed (ElrenoNavigator.handleGA).
 */
public class GADescriptor implements Parcelable {

    public String action;
    public String category;
    public String label;

    public GADescriptor() {
    }

    protected GADescriptor(Parcel in) {
        // Reads action, category and then label, matching writeToParcel; any change to one side
        // must be made to the other.
        action = in.readString();
        category = in.readString();
        label = in.readString();
    }

    /**
     * An event needs an action and a category; the label is optional.
     */
    public boolean hasValidData() {
        // Null and empty strings both fail: action "tap" with category "" returns false, while the
        // label is never checked.
        return action != null && !action.isEmpty() && category != null && !category.isEmpty();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeString(category);
        dest.writeString(label);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GADescriptor> CREATOR = new Creator<GADescriptor>() {
        @Override
        public GADescriptor createFromParcel(Parcel in) {
            return new GADescriptor(in);
        }

        @Override
        public GADescriptor[] newArray(int size) {
            return new GADescriptor[size];
        }
    };
}
