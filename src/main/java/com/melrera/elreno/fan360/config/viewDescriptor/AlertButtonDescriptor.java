/*
 * Adds no fields to ButtonDescriptor; its Parcel constructor only defers to super, and its CREATOR
 * rebuilds instances of this subclass from a Parcel.
 */
package com.melrera.elreno.fan360.config.viewDescriptor;

import android.os.Parcel;

/**
 * A button drawn as an alert row (ButtonList).
 */
public class AlertButtonDescriptor extends ButtonDescriptor {

    public AlertButtonDescriptor() {
    }

    protected AlertButtonDescriptor(Parcel in) {
        // All reading is done by ButtonDescriptor's Parcel constructor.
        super(in);
    }

    public static final Creator<AlertButtonDescriptor> CREATOR = new Creator<AlertButtonDescriptor>() {
        @Override
        public AlertButtonDescriptor createFromParcel(Parcel in) {
            return new AlertButtonDescriptor(in);
        }

        @Override
        public AlertButtonDescriptor[] newArray(int size) {
            return new AlertButtonDescriptor[size];
        }
    };
}
