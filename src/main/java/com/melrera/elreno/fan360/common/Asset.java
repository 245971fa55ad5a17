/*
 * A parcelable asset record: an id, a typed kind, an external id, an external link, a content type
 * and an icon name, all but the kind held as strings.
 */
package com.melrera.elreno.fan360.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrera.elreno.fan360.enums.AssetTypeCode;

/**
 * An image or file: a stored asset (externalId), a direct link (externalLink) or a bundled icon.
 */
public class Asset implements Parcelable {

    public String id;
    public ReferenceTerm<AssetTypeCode> type;
    public String externalId;
    public String externalLink;
    public String contentType;
    public String icon;

    public Asset() {
    }

    protected Asset(Parcel in) {
        // The six fields are read in the same order writeToParcel writes them, so a new field must
        // go at the same place in both methods.
        id = in.readString();
        type = in.readParcelable(ReferenceTerm.class.getClassLoader());
        externalId = in.readString();
        externalLink = in.readString();
        contentType = in.readString();
        icon = in.readString();
    }

    public static final Creator<Asset> CREATOR = new Creator<Asset>() {
        @Override
        public Asset createFromParcel(Parcel in) {
            return new Asset(in);
        }

        @Override
        public Asset[] newArray(int size) {
            return new Asset[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // The type term is written as a nested Parcelable together with its class name, and read
        // back with ReferenceTerm's class loader.
        dest.writeParcelable(type, flags);
        dest.writeString(externalId);
        dest.writeString(externalLink);
        dest.writeString(contentType);
        dest.writeString(icon);
    }
}
