/*
 * Extends the shared photo content with its own thumbnail URL. That URL is parcelled after the
 * base fields and is preferred over the base thumbnail when it is set.
 */
package com.melrera.elreno.fan360.fancam;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.melrera.fan360.PhotoContent;

/**
 * A fancam gallery photo, which comes with a thumbnail URL of its own.
 */
public class FanCamPhoto extends PhotoContent {

    public String thumbnailUrl;

    public FanCamPhoto() {
    }

    protected FanCamPhoto(Parcel in) {
        // Reads the base fields first because writeToParcel calls super before writing
        // thumbnailUrl. Any other order would put values into the wrong fields.
        super(in);
        thumbnailUrl = in.readString();
    }

    /**
     * JsonIgnore keeps this derived getter out of JSON. When thumbnailUrl is null, the base
     * class's thumbnail URL is returned instead.
     */
    @JsonIgnore
    @Override
    public String getThumbnailAssetUrl() {
        return thumbnailUrl != null ? thumbnailUrl : super.getThumbnailAssetUrl();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(thumbnailUrl);
    }

    public static final Creator<FanCamPhoto> CREATOR = new Creator<FanCamPhoto>() {
        @Override
        public FanCamPhoto createFromParcel(Parcel in) {
            return new FanCamPhoto(in);
        }

        @Override
        public FanCamPhoto[] newArray(int size) {
            return new FanCamPhoto[size];
        }
    };
}
