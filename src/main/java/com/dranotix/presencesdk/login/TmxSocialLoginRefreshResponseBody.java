/*
 * Holds the access token, refresh token and expiry that Gson parses from a social refresh
 * response; fromJson builds one from JSON text.
 */
package com.dranotix.presencesdk.login;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

/**
 * json body for social refresh response.
 */
class TmxSocialLoginRefreshResponseBody  {

    /**
     * important response data:
     *
     * accessToken
     * refreshToken
     * expires
     */

    @SerializedName(value = "accessToken")
    String accessToken;

    @SerializedName(value = "refreshToken")
    String refreshToken;

    /**
     * Declared long; when the field is absent from the JSON it stays 0.
     */
    @SerializedName(value = "expires")
    long expires;


    public String getAccessToken() {
        return accessToken;
    }

    public String getRefershToken() {
        return refreshToken;
    }

    public long getExpiresIn() {
        return expires;
    }

    /**
     * Returns null for null, empty or malformed JSON.
     */
    static TmxSocialLoginRefreshResponseBody fromJson(String json) {
        // Only JsonSyntaxException is caught, so any other exception from Gson still reaches the
        // caller.
        try {
            return (new GsonBuilder()).create().fromJson(json, TmxSocialLoginRefreshResponseBody.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
