/*
 * Holds an HTML text block's content and parcels it after ViewDescriptor's own state, reading and
 * writing title, description, name and link in the same order. hasValidData requires a non-empty
 * description map on top of the superclass check.
 */
package com.melrera.elreno.fan360.config.viewDescriptor;

import android.os.Parcel;

import java.util.HashMap;
import java.util.Map;

/**
 * An HTML text block with a "read more" button (name). Without a valid link, read more opens the
 * whole text under title in TextDescriptionReadMoreActivity.
 */
public class TextDescriptionDescriptor extends ViewDescriptor {

    public Map<String, String> title = new HashMap<>();
    public Map<String, String> description = new HashMap<>();
    public Map<String, String> name = new HashMap<>();
    public NavigableDescriptor link;

    public TextDescriptionDescriptor() {
    }

    protected TextDescriptionDescriptor(Parcel in) {
        // Superclass data sits first in the parcel and must be consumed before these fields.
        super(in);
        in.readMap(title, String.class.getClassLoader());
        in.readMap(description, String.class.getClassLoader());
        in.readMap(name, String.class.getClassLoader());
        link = in.readParcelable(NavigableDescriptor.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeMap(title);
        dest.writeMap(description);
        dest.writeMap(name);
        // link may be null; writeParcelable records that, and the constructor reads it back as
        // null.
        dest.writeParcelable(link, flags);
    }

    @Override
    public boolean hasValidData() {
        // Title and name may be empty; only the description map decides, so a block with just a
        // description still passes.
        return super.hasValidData() && description != null && !description.isEmpty();
    }

    public static final Creator<TextDescriptionDescriptor> CREATOR = new Creator<TextDescriptionDescriptor>() {
        @Override
        public TextDescriptionDescriptor createFromParcel(Parcel in) {
            return new TextDescriptionDescriptor(in);
        }

        @Override
        public TextDescriptionDescriptor[] newArray(int size) {
            return new TextDescriptionDescriptor[size];
        }
    };
}
