/*
 * Holds settings returned by a server call: consumer keys and secrets, redirect URLs and ids for
 * host and team, a uwd key and a prefetch flag. Gson matches JSON keys through the @SerializedName
 * values, so renaming a Java field leaves parsing unchanged while editing an annotation value
 * changes which key is read. Being Serializable with a fixed serialVersionUID, it keeps the same
 * stream identity across compatible class changes.
 */
package com.dranotix.presencesdk.login;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TmxGetApigeeResponseBody implements Serializable {

    static final long serialVersionUID = 483512842284924276L;
    @SerializedName("hostConsumerSecret")
    String mHostConsumerSecret;

    @SerializedName("hostConsumerKey")
    String mHostConsumerKey;

    @SerializedName("uwdKey")
    String mUwdKey;

    @SerializedName("hostRedirectURL")
    String mHostRedirectUrl;

    @SerializedName("teamConsumerSecret")
    String mTeamConsumerSecret;

    @SerializedName("teamConsumerKey")
    String mTeamConsumerKey;

    @SerializedName("teamAttractionId")
    String mTeamAttractionId;

    @SerializedName("teamApiKey")
    String mTeamApiKey;

    @SerializedName("teamRedirectURL")
    String mTeamRedirectUrl;

    /**
     * Kept as a String, so callers must interpret its text themselves.
     */
    @SerializedName("prefetchEnabled")
    String prefetchEnabled;

    @SerializedName("teamVenueId")
    String mTeamVenueId;

    /**
     * Gson returns null for null or empty input and throws JsonSyntaxException for malformed JSON.
     * Unknown keys are ignored, and keys that are missing leave their fields null.
     */
    static TmxGetApigeeResponseBody fromJson(String jsonStr) {
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(jsonStr, TmxGetApigeeResponseBody.class);
    }
}
