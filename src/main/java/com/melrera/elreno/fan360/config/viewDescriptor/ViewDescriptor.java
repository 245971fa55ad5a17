package com.melrera.elreno.fan360.config.viewDescriptor;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of every server-described view. The JSON "type" picks the concrete class
 * (ViewDescriptorDeserializer) and the view that shows it (ViewDescriptorUtils).
 */
public abstract class ViewDescriptor implements Parcelable {

    public String id;
    public ViewType type;

    public ViewDescriptor() {
    }

    /**
     * Subclasses read their own fields after this, in the order their writeToParcel writes them.
     */
    public ViewDescriptor(Parcel in) {
        id = in.readString();
        type = (ViewType) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeSerializable(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * False when the view for this descriptor would have nothing to show; such descriptors are
     * left out of the page.
     */
    public boolean hasValidData() {
        return type != null;
    }
}
