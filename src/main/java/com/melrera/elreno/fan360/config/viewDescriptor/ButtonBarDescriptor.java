/*
 * Adds no fields to BaseButtonsDescriptor: the Parcel constructor defers wholly to the superclass,
 * and CREATOR rebuilds instances from a parcel so a button bar can travel as a Parcelable.
 */
package com.melrera.elreno.fan360.config.viewDescriptor;

import android.os.Parcel;

import elreno.view.described.BaseButtonsDescriptor;

/**
 * A row of icon buttons.
 */
public class ButtonBarDescriptor extends BaseButtonsDescriptor {

    public ButtonBarDescriptor() {
    }

    protected ButtonBarDescriptor(Parcel in) {
        super(in);
    }

    public static final Creator<ButtonBarDescriptor> CREATOR = new Creator<ButtonBarDescriptor>() {
        @Override
        public ButtonBarDescriptor createFromParcel(Parcel in) {
            return new ButtonBarDescriptor(in);
        }

        @Override
        public ButtonBarDescriptor[] newArray(int size) {
            return new ButtonBarDescriptor[size];
        }
    };
}
