package com.melrera.elreno.fan360.googlemaps;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrera.elreno.fan360.common.Asset;

import java.util.List;

/**
 * A venue map: an image map, or a KML layer over a Google map (asset content type tells which).
 * locations names the KML tiers in order; defaultView is the tier shown first.
 */
public class ElrenoGoogleMap implements Parcelable {

    public enum Background {
        NORMAL, SATELLITE, HYBRID
    }

    public String displayName;
    public Asset asset;
    public Background background;
    public String defaultView;
    public List<String> locations;

    public ElrenoGoogleMap() {
    }

    protected ElrenoGoogleMap(Parcel in) {
        displayName = in.readString();
        asset = in.readParcelable(Asset.class.getClassLoader());
        background = (Background) in.readSerializable();
        defaultView = in.readString();
        locations = in.createStringArrayList();
    }

    public static final Creator<ElrenoGoogleMap> CREATOR = new Creator<ElrenoGoogleMap>() {
        @Override
        public ElrenoGoogleMap createFromParcel(Parcel in) {
            return new ElrenoGoogleMap(in);
        }

        @Override
        public ElrenoGoogleMap[] newArray(int size) {
            return new ElrenoGoogleMap[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(displayName);
        dest.writeParcelable(asset, flags);
        dest.writeSerializable(background);
        dest.writeString(defaultView);
        dest.writeStringList(locations);
    }
}
