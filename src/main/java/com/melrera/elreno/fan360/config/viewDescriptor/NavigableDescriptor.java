/*
 * Describes a link target that can be passed between Android components as a Parcelable, with the
 * Parcel constructor reading fields in the same order writeToParcel writes them.
 * getMetadataforType lets callers pull one typed extra out of the metaData list.
 */
package com.melrera.elreno.fan360.config.viewDescriptor;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A labelled link: where to go (navigationType, navigationValue), what to track (ga) and extra
 * typed data (metaData), for example the package and store link of an external deep link.
 */
public class NavigableDescriptor implements Parcelable {

    public Map<String, String> name = new HashMap<>();
    public NavigationType navigationType;
    public String navigationValue;
    public GADescriptor ga;
    public List<DescriptorMetadata> metaData = new ArrayList<>();

    public NavigableDescriptor() {
    }

    protected NavigableDescriptor(Parcel in) {
        in.readMap(name, String.class.getClassLoader());
        // The enum goes through the parcel as a Serializable, so this cast must match what
        // writeToParcel stores.
        navigationType = (NavigationType) in.readSerializable();
        navigationValue = in.readString();
        ga = in.readParcelable(GADescriptor.class.getClassLoader());
        metaData = in.createTypedArrayList(DescriptorMetadata.CREATOR);
    }

    /**
     * The first metadata entry of the given type, or null.
     */
    public DescriptorMetadata getMetadataforType(DescriptorMetadataType type) {
        // A null list or no match gives null, and null entries are skipped. Matching uses ==, so a
        // null type argument returns the first entry whose type is null, and when several entries
        // share a type only the first one counts.
        if (metaData != null) {
            for (DescriptorMetadata metadata : metaData) {
                if (metadata != null && metadata.type == type) {
                    return metadata;
                }
            }
        }
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(name);
        dest.writeSerializable(navigationType);
        dest.writeString(navigationValue);
        dest.writeParcelable(ga, flags);
        dest.writeTypedList(metaData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NavigableDescriptor> CREATOR = new Creator<NavigableDescriptor>() {
        @Override
        public NavigableDescriptor createFromParcel(Parcel in) {
            return new NavigableDescriptor(in);
        }

        @Override
        public NavigableDescriptor[] newArray(int size) {
            return new NavigableDescriptor[size];
        }
    };
}
