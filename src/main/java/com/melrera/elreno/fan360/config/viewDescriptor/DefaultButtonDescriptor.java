/*
 * The concrete ButtonDescriptor for ordinary buttons adds no state, so parceling is wholly
 * inherited and CREATOR only rebuilds it through the Parcel constructor, which reads enabled and
 * icon after the base fields.
 */
package com.melrera.elreno.fan360.config.viewDescriptor;

import android.os.Parcel;

/**
 * A regular button.
 */
public class DefaultButtonDescriptor extends ButtonDescriptor {

    public DefaultButtonDescriptor() {
    }

    protected DefaultButtonDescriptor(Parcel in) {
        super(in);
    }

    public static final Creator<DefaultButtonDescriptor> CREATOR = new Creator<DefaultButtonDescriptor>() {
        @Override
        public DefaultButtonDescriptor createFromParcel(Parcel in) {
            return new DefaultButtonDescriptor(in);
        }

        @Override
        public DefaultButtonDescriptor[] newArray(int size) {
            return new DefaultButtonDescriptor[size];
        }
    };
}
