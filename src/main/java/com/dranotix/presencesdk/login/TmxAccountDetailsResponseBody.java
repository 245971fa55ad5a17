/*
 * Gson model of the account-details reply, with one member record per backend under
 * host_member_info and archtics_member_info. Both record types are Serializable with a fixed
 * serialVersionUID, so they can be written to files. The ARCHTICS record can also be parsed by
 * itself from a bare member object.
 */
package com.dranotix.presencesdk.login;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The account-details reply: the member as each backend knows them. */
class TmxAccountDetailsResponseBody {

    /**
     * Null when the reply has no such key.
     */
    @SerializedName("host_member_info")
    TmxHostMemberInfo mHostMemberInfo;

    @SerializedName("archtics_member_info")
    TmxArchticsMemberInfo mArchticsMemberInfo;

    TmxHostMemberInfo getHostMemberInfo() {
        return mHostMemberInfo;
    }

    TmxArchticsMemberInfo getArchticsMemberInfo() {
        return mArchticsMemberInfo;
    }

    /** Null for empty or malformed JSON. */
    static TmxAccountDetailsResponseBody fromJson(String json) {
        try {
            return new GsonBuilder().create().fromJson(json, TmxAccountDetailsResponseBody.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * Has the same four fields as the ARCHTICS record; TMLoginApi.MemberInfo copies either one.
     */
    static class TmxHostMemberInfo implements Serializable {
        static final long serialVersionUID = 1L;
        @SerializedName("member_id")
        String mMemberId;
        @SerializedName("email")
        String mEmail;
        @SerializedName("first_name")
        String mFirstName;
        @SerializedName("last_name")
        String mLastName;
    }

    static class TmxArchticsMemberInfo implements Serializable {
        static final long serialVersionUID = 1L;
        @SerializedName("member_id")
        String mMemberId;
        @SerializedName("email")
        String mEmail;
        @SerializedName("first_name")
        String mFirstName;
        @SerializedName("last_name")
        String mLastName;

        /** Null for empty or malformed JSON. */
        static TmxArchticsMemberInfo fromJson(String json) {
            // Reads a bare member object, not wrapped in archtics_member_info.
            try {
                return new GsonBuilder().create().fromJson(json, TmxArchticsMemberInfo.class);
            } catch (JsonSyntaxException e) {
                return null;
            }
        }
    }
}
