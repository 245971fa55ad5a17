package com.melrera.elreno.fan360.config.viewDescriptor;

import android.os.Parcel;

/**
 * A link shown as a button. ButtonDescriptorDeserializer builds an AlertButtonDescriptor when the
 * JSON has "alert": true, a DefaultButtonDescriptor otherwise.
 */
public abstract class ButtonDescriptor extends NavigableDescriptor {

    public boolean enabled = true;
    public String icon;

    public ButtonDescriptor() {
    }

    protected ButtonDescriptor(Parcel in) {
        super(in);
        enabled = in.readByte() != 0;
        icon = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(icon);
    }
}
