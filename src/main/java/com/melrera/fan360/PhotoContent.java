/*
 * Carries a gallery photo between Android components and exposes it to the photo viewer through
 * the Photo interface. The Parcel constructor reads the fields in the order writeToParcel writes
 * them, with the two flags as single bytes and the link as a JSON string. The getters map the
 * fields onto Photo: the asset id is photoId, and both URLs are externalUrl.
 */
package com.melrera.fan360;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.melrera.elreno.fan360.config.viewDescriptor.NavigableDescriptor;

import java.util.Objects;

import elreno.util.JacksonUtil;

/**
 * A gallery photo: a server asset (photoId) or an external image (externalUrl). Gallery photos are
 * deleted only where isDeletable (the fan's own fancam photos); isReportable says whether they may be reported.
 */
public class PhotoContent implements Photo {
    public String id;
    public String photoId;
    public String thumbnailId;
    public String externalUrl;
    public Caption caption;
    public boolean isReportable;
    public boolean isDeletable;
    public NavigableDescriptor link;

    public PhotoContent() {
    }

    public PhotoContent(Parcel in) {
        id = in.readString();
        photoId = in.readString();
        thumbnailId = in.readString();
        externalUrl = in.readString();
        // Caption is rebuilt with its own class loader; a null caption written by writeParcelable
        // reads back as null.
        caption = in.readParcelable(Caption.class.getClassLoader());
        // Each boolean travels as one byte, 1 for true and 0 for false, and any non-zero byte
        // reads as true.
        isReportable = in.readByte() != 0;
        isDeletable = in.readByte() != 0;
        String linkJson = in.readString();
        // The link is parsed back from JSON only when a string was written; a null link stays null
        // without calling JacksonUtil.
        link = linkJson == null ? null : JacksonUtil.fromJson(linkJson, NavigableDescriptor.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(photoId);
        dest.writeString(thumbnailId);
        dest.writeString(externalUrl);
        dest.writeParcelable(caption, flags);
        dest.writeByte((byte) (isReportable ? 1 : 0));
        dest.writeByte((byte) (isDeletable ? 1 : 0));
        dest.writeString(link == null ? null : JacksonUtil.toJson(link));
    }

    public static final Parcelable.Creator<PhotoContent> CREATOR = new Parcelable.Creator<PhotoContent>() {
        @Override
        public PhotoContent createFromParcel(Parcel in) {
            return new PhotoContent(in);
        }

        @Override
        public PhotoContent[] newArray(int size) {
            return new PhotoContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getId() {
        return id;
    }

    @JsonIgnore
    @Override
    public String getAssetId() {
        return photoId;
    }

    @JsonIgnore
    @Override
    public String getAssetUrl() {
        return externalUrl;
    }

    @Override
    public String getThumbnailId() {
        // Falls back to the full photo: with thumbnailId null and photoId "p1" this returns "p1",
        // and when both are null it returns null.
        return thumbnailId != null ? thumbnailId : photoId;
    }

    @JsonIgnore
    @Override
    public String getThumbnailAssetUrl() {
        // Returns the same externalUrl as getAssetUrl, so a URL photo uses its full image as its
        // thumbnail.
        return externalUrl;
    }

    @JsonIgnore
    @Override
    public Caption getCaptionText() {
        return caption;
    }

    @JsonIgnore
    @Override
    public boolean isDeletable() {
        return isDeletable;
    }

    @JsonIgnore
    @Override
    public boolean isReportable() {
        return isReportable;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PhotoContent that = (PhotoContent) o;
        // Equality and the hash both cover id, photoId, thumbnailId, externalUrl, caption and
        // isReportable; isDeletable and link play no part.
        return isReportable == that.isReportable &&
                Objects.equals(id, that.id) &&
                Objects.equals(photoId, that.photoId) &&
                Objects.equals(thumbnailId, that.thumbnailId) &&
                Objects.equals(externalUrl, that.externalUrl) &&
                Objects.equals(caption, that.caption);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, photoId, thumbnailId, externalUrl, caption, isReportable);
    }
}
