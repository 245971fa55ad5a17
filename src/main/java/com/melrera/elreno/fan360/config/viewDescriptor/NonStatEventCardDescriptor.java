/*
 * Holds an event card's content and parcels it on top of ViewDescriptor's own parcelled state. The
 * Parcel constructor and writeToParcel both handle the superclass part first and then these fields
 * in one shared order; StatEventCardDescriptor appends its own fields after them the same way.
 * hasValidData adds a non-empty title map and a non-null image to the superclass check.
 */
package com.melrera.elreno.fan360.config.viewDescriptor;

import android.os.Parcel;

import com.melrera.elreno.fan360.common.Asset;

import java.util.HashMap;
import java.util.Map;

/**
 * Event card: image, title, date, optional HTML description, a tap target (link), a footer action
 * (footerButton) and a row of event buttons (eventButtonBar).
 */
public class NonStatEventCardDescriptor extends ViewDescriptor {

    public Map<String, String> title = new HashMap<>();
    public Map<String, String> description = new HashMap<>();
    public EventDateWrapper date;
    public Asset image;
    public boolean live;
    public NavigableDescriptor link;
    public NavigableDescriptor footerButton;
    public ButtonBarDescriptor eventButtonBar;

    public NonStatEventCardDescriptor() {
    }

    protected NonStatEventCardDescriptor(Parcel in) {
        // The superclass data comes first in the parcel, so it has to be read before any field
        // here.
        super(in);
        in.readMap(title, String.class.getClassLoader());
        in.readMap(description, String.class.getClassLoader());
        date = in.readParcelable(EventDateWrapper.class.getClassLoader());
        image = in.readParcelable(Asset.class.getClassLoader());
        live = in.readByte() != 0;
        link = in.readParcelable(NavigableDescriptor.class.getClassLoader());
        footerButton = in.readParcelable(NavigableDescriptor.class.getClassLoader());
        eventButtonBar = in.readParcelable(ButtonBarDescriptor.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeMap(title);
        dest.writeMap(description);
        dest.writeParcelable(date, flags);
        dest.writeParcelable(image, flags);
        // live is sent as a single byte, 1 or 0, matching the != 0 read in the constructor.
        dest.writeByte((byte) (live ? 1 : 0));
        dest.writeParcelable(link, flags);
        dest.writeParcelable(footerButton, flags);
        dest.writeParcelable(eventButtonBar, flags);
    }

    /**
     * The non-stat card shows the title over the image, so both are needed.
     */
    @Override
    public boolean hasValidData() {
        return super.hasValidData() && title != null && !title.isEmpty() && image != null;
    }
}
