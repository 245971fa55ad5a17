/*
 * Holds one loyalty card's display data and carries it between Android components as a Parcelable.
 * The protected Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, and CREATOR is how the platform rebuilds an instance from a Parcel. hasValidData decides
 * whether the card can be shown: it needs a fields list and a barcode with a type and a non-empty
 * value.
 */
package com.melrera.elreno.fan360.config.viewDescriptor;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrera.elreno.fan360.common.Asset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One of the fan's loyalty cards (id, owned by customerId) as drawn: images, colours, up to two
 * printed fields and the barcode.
 */
public class LoyaltyDescriptor implements Parcelable {

    public String id;
    public String customerId;
    public Map<String, String> name = new HashMap<>();
    public Asset backgroundImage;
    public Asset personImage;
    public String hexBackgroundColor;
    public String hexTextColor;
    public List<FieldDescriptor> fields = new ArrayList<>();
    public BarcodeDescriptor barcode;
    public boolean useAnimation;

    public LoyaltyDescriptor() {
    }

    protected LoyaltyDescriptor(Parcel in) {
        id = in.readString();
        customerId = in.readString();
        // Fills the map made by the field initializer, which has already run before this body,
        // instead of replacing it.
        in.readMap(name, String.class.getClassLoader());
        backgroundImage = in.readParcelable(Asset.class.getClassLoader());
        personImage = in.readParcelable(Asset.class.getClassLoader());
        hexBackgroundColor = in.readString();
        hexTextColor = in.readString();
        fields = in.createTypedArrayList(FieldDescriptor.CREATOR);
        barcode = in.readParcelable(BarcodeDescriptor.class.getClassLoader());
        // The boolean travels as one byte written as 1 or 0, and any non-zero byte reads back as
        // true.
        useAnimation = in.readByte() != 0;
    }

    /**
     * A card is shown with its fields and a readable barcode.
     */
    public boolean hasValidData() {
        // An empty fields list still passes, because only a null list fails; a barcode whose value
        // is empty fails.
        return fields != null && barcode != null && barcode.type != null && barcode.value != null
                && !barcode.value.isEmpty();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must mirror the Parcel constructor, so a new field has to go in at the same
        // position in both.
        dest.writeString(id);
        dest.writeString(customerId);
        dest.writeMap(name);
        dest.writeParcelable(backgroundImage, flags);
        dest.writeParcelable(personImage, flags);
        dest.writeString(hexBackgroundColor);
        dest.writeString(hexTextColor);
        dest.writeTypedList(fields);
        dest.writeParcelable(barcode, flags);
        dest.writeByte((byte) (useAnimation ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LoyaltyDescriptor> CREATOR = new Creator<LoyaltyDescriptor>() {
        @Override
        public LoyaltyDescriptor createFromParcel(Parcel in) {
            return new LoyaltyDescriptor(in);
        }

        @Override
        public LoyaltyDescriptor[] newArray(int size) {
            return new LoyaltyDescriptor[size];
        }
    };
}
