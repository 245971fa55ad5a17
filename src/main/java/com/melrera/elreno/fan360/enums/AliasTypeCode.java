/*
 * Kinds of alias value, from social page URLs to external ids.
 */
package com.melrera.elreno.fan360.enums;

public enum AliasTypeCode {
    FACEBOOK_URL, SEATGEEK_ID, STAT_EVENT_ID, TICKETING_URL, TWITTER_URL, WEBSITE
}
