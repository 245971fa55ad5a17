package com.melrera.elreno.fan360.communications;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.melrera.elreno.fan360.common.Asset;
import com.melrera.elreno.fan360.common.ReferenceTerm;
import com.melrera.elreno.fan360.enums.CustomerCommunicationStatusTypeCode;

import java.util.Date;
import java.util.Map;

/**
 * A message from the organization to the fan (offer, poll, survey, info message, comment request,
 * banner), shown from startDate until endDate. status is the fan's state of it. Subclasses that are
 * parcelled write these fields first through super.
 */
public class Communication implements Parcelable {

    public String id;
    public Map<String, String> title;
    public Map<String, String> message;
    public Date startDate;
    public Date endDate;
    public Asset asset;
    public ReferenceTerm<CustomerCommunicationStatusTypeCode> status;

    public Communication() {
    }

    public Communication(String id, CustomerCommunicationStatusTypeCode status) {
        this.id = id;
        this.status = new ReferenceTerm<>(status);
    }

    @SuppressWarnings("unchecked")
    protected Communication(Parcel in) {
        id = in.readString();
        title = in.readHashMap(String.class.getClassLoader());
        message = in.readHashMap(String.class.getClassLoader());
        startDate = (Date) in.readSerializable();
        endDate = (Date) in.readSerializable();
        asset = in.readParcelable(Asset.class.getClassLoader());
        status = in.readParcelable(ReferenceTerm.class.getClassLoader());
    }

    /**
     * True when the asset can show an image, by stored id or by link.
     */
    public boolean hasAsset() {
        return asset != null && (!TextUtils.isEmpty(asset.externalId) || !TextUtils.isEmpty(asset.externalLink));
    }

    @JsonIgnore
    public boolean isNew() {
        return hasStatus(CustomerCommunicationStatusTypeCode.UNREAD);
    }

    @JsonIgnore
    public boolean isExpired() {
        return endDate != null && !endDate.after(new Date());
    }

    /**
     * Whether the communication may still be shown and acted on: not expired and not dismissed.
     */
    @JsonIgnore
    public boolean isValid() {
        return !isExpired() && !hasStatus(CustomerCommunicationStatusTypeCode.DISMISSED);
    }

    protected boolean hasStatus(CustomerCommunicationStatusTypeCode code) {
        return status != null && status.key == code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeMap(title);
        dest.writeMap(message);
        dest.writeSerializable(startDate);
        dest.writeSerializable(endDate);
        dest.writeParcelable(asset, flags);
        dest.writeParcelable(status, flags);
    }
}
