package com.dranotix.presencesdk.login;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

/**
 * json body for social login response.
 */
class TmxSocialLoginInfoBody {

    @SerializedName(value = "tmUserId")
    String tmUserId;

    @SerializedName(value = "tmToken")
    String tmToken;

    @SerializedName(value = "tmRToken")
    String tmRToken;

    /**
     * An int; Gson leaves it 0 when the response omits it.
     */
    @SerializedName(value = "expires")
    int expires;

    @SerializedName("userInfo")
    SocialUserInfo userInfo;

    /**
     * getter to gather access token from Social login response
     *
     * @return Social login's access token in String
     */
    public String getAccessToken() {
        return tmToken;
    }

    /**
     * getter to gather refresh token from Social login response
     *
     * @return Social login's refresh token in String
     */
    String getRefereshToken() {
        return tmRToken;
    }

    /**
     * getter to gather token expiration from Social login response
     *
     * @return Social login's token expiration
     */
    int getTokenExpiration() {
        return expires;
    }

    /**
     * Gson returns null for null or empty input and throws on malformed JSON. Callers must handle
     * both.
     */
    public static TmxSocialLoginInfoBody fromJson(String json) {
        return new GsonBuilder().create().fromJson(json, TmxSocialLoginInfoBody.class);
    }

    /**
     * userInfo and its user stay null when the response omits them.
     */
    class SocialUserInfo {
        SocialInfoUser user;
    }

    class SocialInfoUser {
        String firstName;
        String email;
        String postalCode;
    }
}
