package com.melrera.elreno.fan360.config.viewDescriptor;

import java.util.Locale;

/**
 * Key of a DescriptorMetadata entry. The name is also used as a Bundle key for the entry's value.
 */
public enum DescriptorMetadataType {
    ORG_ID,
    EVENT_ID,
    STAT_EVENT_ID,
    EVENT_PRIMARY_NAME,
    VENUE_ID,
    TEAM_ID,
    LEAGUE_ID,
    CONFERENCE_ID,
    FAVORITES_ENABLED,
    EXTERNAL_URL,
    REQUEST_HEADER,
    LINK_PREVIEW,
    BACKGROUND_IMAGE,
    UNAUTHENTICATED_MESSAGE,
    ANDROID_DEEP_LINK,
    ANDROID_TARGET_PACKAGE,
    ANDROID_STORE_LINK,
    SPLASH_TITLE,
    SPLASH_DESCRIPTION,
    SPLASH_HEADER_IMAGE,
    SPLASH_BUTTON_TEXT_1,
    SPLASH_BUTTON_DEEPLINK_1,
    SPLASH_BUTTON_TEXT_2,
    SPLASH_BUTTON_DEEPLINK_2;

    /**
     * The deep-link query parameter carrying this value: the name in lower camel case, for
     * example ORG_ID gives "orgId".
     */
    public String getDeepLinkArgName() {
        StringBuilder builder = new StringBuilder();
        for (String part : name().toLowerCase(Locale.US).split("_")) {
            if (builder.length() == 0 || part.isEmpty()) {
                builder.append(part);
            } else {
                builder.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        return builder.toString();
    }
}
