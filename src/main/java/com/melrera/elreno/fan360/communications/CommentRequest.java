/*
 * Extends Communication with an event id and a category term, parcels them after the inherited
 * fields, and narrows validity so that answered requests drop out.
 */
package com.melrera.elreno.fan360.communications;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.melrera.elreno.fan360.common.ReferenceTerm;
import com.melrera.elreno.fan360.enums.CustomerCommunicationStatusTypeCode;

/**
 * Asks the fan for a comment, optionally about one event and in a preset category.
 */
public class CommentRequest extends Communication {

    public String eventId;
    public ReferenceTerm<String> category;

    public CommentRequest() {
    }

    protected CommentRequest(Parcel in) {
        // super must read first because Communication's writeToParcel writes its fields ahead of
        // eventId and category.
        super(in);
        eventId = in.readString();
        category = in.readParcelable(ReferenceTerm.class.getClassLoader());
    }

    /**
     * A request that was answered already can no longer be answered.
     */
    @JsonIgnore
    @Override
    public boolean isValid() {
        // Valid only when the base checks pass (not expired, not dismissed) and the status key is
        // neither SUBMITTED nor RESPONDED; a null status passes both of these extra checks.
        return super.isValid() && !hasStatus(CustomerCommunicationStatusTypeCode.SUBMITTED)
                && !hasStatus(CustomerCommunicationStatusTypeCode.RESPONDED);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(eventId);
        dest.writeParcelable(category, flags);
    }

    public static final Creator<CommentRequest> CREATOR = new Creator<CommentRequest>() {
        @Override
        public CommentRequest createFromParcel(Parcel in) {
            return new CommentRequest(in);
        }

        @Override
        public CommentRequest[] newArray(int size) {
            return new CommentRequest[size];
        }
    };
}
