package com.melrera.elreno.fan360.ccast;

import android.net.Uri;

/**
 * A file of a publication by URL: a video with its thumbnail, or an image.
 */
public class CCastVideoAsset {

    public String url;
    public CCastVideoAsset thumbAsset;

    /**
     * The url as a Uri, or null without one.
     */
    public Uri getAssetUri() {
        return url == null ? null : Uri.parse(url);
    }
}
