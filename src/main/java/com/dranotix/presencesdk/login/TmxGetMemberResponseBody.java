package com.dranotix.presencesdk.login;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

/** The member-for-service reply: the member token that identifies the Archtics member. */
class TmxGetMemberResponseBody {

    @SerializedName("member_token")
    String mMemberToken;

    /** Null for empty or malformed JSON. */
    static TmxGetMemberResponseBody fromJson(String json) {
        try {
            return new GsonBuilder().create().fromJson(json, TmxGetMemberResponseBody.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
