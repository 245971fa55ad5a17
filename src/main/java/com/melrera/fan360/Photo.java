package com.melrera.fan360;

import android.os.Parcelable;

/**
 * A photo the photo viewer can show: from a server asset (asset id) or from a URL, with an
 * optional thumbnail and caption.
 */
public interface Photo extends Parcelable {
    String getId();

    String getAssetId();

    String getAssetUrl();

    String getThumbnailId();

    String getThumbnailAssetUrl();

    Caption getCaptionText();

    boolean isDeletable();

    boolean isReportable();
}
