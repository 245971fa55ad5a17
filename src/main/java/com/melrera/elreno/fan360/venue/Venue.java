/*
 * Models a venue as an extension of Place with name and description string maps, a type term, a
 * location, a capacity and lists of addresses, phones, aliases, assets and attributes. It is
 * Android-Parcelable: writeToParcel writes the parent's data and then each field in a fixed order,
 * and the Parcel constructor reads them back in exactly that order, so the two must change
 * together. Lookup helpers return the first list entry whose type key matches a code and are
 * hidden from Jackson. equals and hashCode cover the same fields plus the parent's.
 */
package com.melrera.elreno.fan360.venue;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.melrera.elreno.fan360.common.Address;
import com.melrera.elreno.fan360.common.Alias;
import com.melrera.elreno.fan360.common.Asset;
import com.melrera.elreno.fan360.common.Attribute;
import com.melrera.elreno.fan360.common.Location;
import com.melrera.elreno.fan360.common.Phone;
import com.melrera.elreno.fan360.common.Place;
import com.melrera.elreno.fan360.common.ReferenceTerm;
import com.melrera.elreno.fan360.enums.AddressTypeCode;
import com.melrera.elreno.fan360.enums.AliasTypeCode;
import com.melrera.elreno.fan360.enums.AssetTypeCode;
import com.melrera.elreno.fan360.enums.AttributeTypeCode;
import com.melrera.elreno.fan360.enums.VenueTypeCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Venue extends Place {
    /**
     * Collections start as shared immutable empty instances, so lookups and iteration work on a
     * fresh Venue; the Parcel constructor replaces them with mutable HashMap/ArrayList instances.
     */
    public Map<String,String> name = Collections.emptyMap();
    public Map<String,String> description = Collections.emptyMap();
    public ReferenceTerm<VenueTypeCode> typeCode;
    public Location location;
    /**
     * Defaults to 0; after unparceling it is always non-null because it comes from readInt.
     */
    public Integer totalCapacity = 0;
    public List<Address> addresses = Collections.emptyList();
    public List<Phone> phones = Collections.emptyList();
    public List<Alias> aliases = Collections.emptyList();
    public List<Asset> assets = Collections.emptyList();
    public List<Attribute> attributes = Collections.emptyList();

    public Venue() {
    }

    /**
     * super(in) must run first because the parent's data precedes this class's fields in the
     * parcel.
     */
    public Venue(Parcel in) {
        super(in);
        Bundle bundle;
        // name and description travel as Bundles, so each is rebuilt key by key: every Bundle key
        // becomes a map key holding its string value.
        this.name = new HashMap<String, String>();
        bundle = in.readBundle();
        for(String key : bundle.keySet()){
            this.name.put(key, bundle.getString(key));
        }
        this.description = new HashMap<String, String>();
        bundle = in.readBundle();
        for(String key : bundle.keySet()){
            this.description.put(key, bundle.getString(key));
        }
        // Class loaders let readParcelable resolve the concrete classes that writeParcelable
        // recorded.
        this.typeCode = in.readParcelable(ReferenceTerm.class.getClassLoader());
        this.location = in.readParcelable(Location.class.getClassLoader());
        this.totalCapacity = in.readInt();
        // Each list starts empty and is filled by readTypedList with its element type's CREATOR,
        // in the order the lists were written.
        this.addresses = new ArrayList<Address>();
        in.readTypedList(this.addresses, Address.CREATOR);
        this.phones = new ArrayList<Phone>();
        in.readTypedList(this.phones, Phone.CREATOR);
        this.aliases = new ArrayList<Alias>();
        in.readTypedList(this.aliases, Alias.CREATOR);
        this.assets = new ArrayList<Asset>();
        in.readTypedList(this.assets, Asset.CREATOR);
        this.attributes = new ArrayList<Attribute>();
        in.readTypedList(this.attributes, Attribute.CREATOR);
    }

    /**
     * Returns the first address typed WORK, treated as the primary one; null when the list is
     * null, empty or has no WORK entry, and any later WORK address is ignored.
     */
    @JsonIgnore
    public Address getPrimaryAddress() {
        Address primary = null;
        if (addresses != null && !addresses.isEmpty()) {
            for (Address address : addresses) {
                if (address.type.key == AddressTypeCode.WORK) {
                    primary = address;
                    break;
                }
            }
        }
        return primary;
    }

    @JsonIgnore
    public String getPrimaryAssetId() {
        // Falls back to an empty string when there is no primary image asset, unlike
        // VenueMap.getPrimaryExternalAssetId, which returns null.
        String assetId = "";
        Asset primaryAsset = getPrimaryAsset();
        if (primaryAsset != null) {
            assetId = primaryAsset.externalId;
        }
        return assetId;
    }

    /**
     * First asset typed PRIMARY_IMAGE, or null if none matches or the list is null or empty.
     */
    @JsonIgnore
    public Asset getPrimaryAsset() {
        Asset asset = null;
        if (assets != null && !assets.isEmpty()) {
            for (Asset a : assets) {
                if (a.type.key == AssetTypeCode.PRIMARY_IMAGE) {
                    asset = a;
                    break;
                }
            }
        }
        return asset;
    }

    /**
     * Each has check runs the same scan as its getter, so calling hasX and then getX scans the
     * list twice.
     */
    public boolean hasPrimaryAddress() {
        return getPrimaryAddress() != null;
    }

    public boolean hasFacebookAlias() {
        return  getFacebookAlias() != null;
    }

    public boolean hasTwitterAlias() {
        return  getTwitterAlias() != null;
    }

    public boolean hasWebsiteAlias() {
        return getWebsiteAlias() != null;
    }

    @JsonIgnore
    public Alias getFacebookAlias() {
        return getAliasByType(AliasTypeCode.FACEBOOK_URL);
    }

    @JsonIgnore
    public Alias getTwitterAlias() {
        return getAliasByType(AliasTypeCode.TWITTER_URL);
    }

    @JsonIgnore
    public Alias getWebsiteAlias() {
        return getAliasByType(AliasTypeCode.WEBSITE);
    }

    /**
     * Shared scan behind the alias getters: returns the first alias whose type key matches, or
     * null.
     */
    @JsonIgnore
    private Alias getAliasByType(AliasTypeCode aliasType) {
        Alias alias = null;

        if (aliases != null && !aliases.isEmpty()) {
            for (Alias a : aliases) {
                if (a.type.key == aliasType) {
                    alias = a;
                    break;
                }
            }
        }

        return alias;
    }

    /**
     * Same first-match scan for attributes; of two attributes with one type, only the earlier is
     * returned.
     */
    @JsonIgnore
    public Attribute getAttributeByType(AttributeTypeCode typeCode) {
        Attribute attribute = null;
        if (attributes != null && !attributes.isEmpty()) {
            for (Attribute attr : attributes) {
                if (attr.type.key == typeCode) {
                    attribute = attr;
                    break;
                }
            }
        }
        return attribute;
    }

    /**
     * 0 declares that the parceled data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Parent data goes first to match super(in) in the Parcel constructor.
        super.writeToParcel(out, flags);
        // Copies each map into a Bundle of strings, the form the Parcel constructor reads back.
        Bundle nameBundle = new Bundle();
        for(String key : this.name.keySet()){
            nameBundle.putString(key, this.name.get(key));
        }
        out.writeBundle(nameBundle);
        Bundle descriptionBundle = new Bundle();
        for(String key : this.description.keySet()){
            descriptionBundle.putString(key, this.description.get(key));
        }
        out.writeBundle(descriptionBundle);
        // Flags 0 writes nested parcelables without the return-value flag.
        out.writeParcelable(this.typeCode, 0);
        out.writeParcelable(this.location, 0);
        out.writeInt(this.totalCapacity);
        out.writeTypedList(this.addresses);
        out.writeTypedList(this.phones);
        out.writeTypedList(this.aliases);
        out.writeTypedList(this.assets);
        out.writeTypedList(this.attributes);
    }

    /**
     * Android's required factory; createFromParcel delegates to the Parcel constructor and
     * newArray only allocates.
     */
    public static final Parcelable.Creator<Venue> CREATOR = new Parcelable.Creator<Venue>(){
        public Venue createFromParcel(Parcel in) {
            return new Venue(in);
        }

        public Venue[] newArray(int size) {
            return new Venue[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact runtime classes, so a Venue never equals an instance of a subclass, then
        // defers to Place for the inherited fields.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        Venue venue = (Venue) o;

        // Each comparison is null-safe: two nulls match, null and non-null do not; lists compare
        // element by element in order.
        if (name != null ? !name.equals(venue.name) : venue.name != null) { return false; }
        if (description != null ? !description.equals(venue.description) : venue.description != null) { return false; }
        if (typeCode != null ? !typeCode.equals(venue.typeCode) : venue.typeCode != null) { return false; }
        if (location != null ? !location.equals(venue.location) : venue.location != null) { return false; }
        if (totalCapacity != null ? !totalCapacity.equals(venue.totalCapacity) :
                venue.totalCapacity != null) { return false; }
        if (addresses != null ? !addresses.equals(venue.addresses) : venue.addresses != null) { return false; }
        if (phones != null ? !phones.equals(venue.phones) : venue.phones != null) { return false; }
        if (aliases != null ? !aliases.equals(venue.aliases) : venue.aliases != null) { return false; }
        if (assets != null ? !assets.equals(venue.assets) : venue.assets != null) { return false; }
        if (attributes != null ? !attributes.equals(venue.attributes) : venue.attributes != null) { return false; }

        return true;
    }

    @Override
    public int hashCode() {
        // Starts from Place's hash and folds in the fields equals compares, each times 31 with
        // null as 0, so equal venues hash alike.
        int result = super.hashCode();
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (typeCode != null ? typeCode.hashCode() : 0);
        result = 31 * result + (location != null ? location.hashCode() : 0);
        result = 31 * result + (totalCapacity != null ? totalCapacity.hashCode() : 0);
        result = 31 * result + (addresses != null ? addresses.hashCode() : 0);
        result = 31 * result + (phones != null ? phones.hashCode() : 0);
        result = 31 * result + (aliases != null ? aliases.hashCode() : 0);
        result = 31 * result + (assets != null ? assets.hashCode() : 0);
        result = 31 * result + (attributes != null ? attributes.hashCode() : 0);
        return result;
    }
}
