package com.melrera.elreno.fan360.config;

/**
 * The kind of a tab or page; the name is also the page type of the view-page endpoint.
 */
public enum TabConfigTypeCode {
    PROFILE, WEBVIEW, NOTIFICATIONS, ELRENO_EVENT_DAY, ELRENO_BRAND_PAGE, SEATGEEK, SCHEDULE, VENUE_PAGE,
    SEATGEEK_WEBVIEW, SPLASH, GENERIC_PAGE_1, GENERIC_PAGE_2
}
