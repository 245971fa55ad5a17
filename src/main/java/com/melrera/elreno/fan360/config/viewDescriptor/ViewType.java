package com.melrera.elreno.fan360.config.viewDescriptor;

/**
 * Kind of described view. The constant name is the JSON "type" value, and the ordinal is the
 * recycler view type, so constants are only ever appended.
 */
public enum ViewType {
    BUTTON_BAR,
    BUTTON_LIST,
    BUTTON_MATRIX,
    STATS_HERO,
    NON_STATS_HERO,
    TEXT_DESCRIPTION,
    TEXT_EXPANDER,
    SOCCER_BOX_SCORE,
    LINE_SCORE,
    TWITTER_WIDGET,
    IMAGE_WIDGET,
    SCOREBOARD,
    VIDEO_WIDGET,
    FANCAM_WIDGET,
    TOP_STORIES,
    COMMUNICATION,
    RADIO,
    SOCCER_STAT_EVENT_CARD,
    STAT_EVENT_CARD,
    NON_STAT_EVENT_CARD,
    NCAA_BASKETBALL_STAT_EVENT_CARD,
    NCAA_FOOTBALL_STAT_EVENT_CARD,
    EVENT_LIST,
    NON_STAT_SCOREBOARD,
    HEAD_TO_HEAD,
    VENUE_HERO,
    PERSON_HERO,
    PROFILE_HERO,
    DATA_TABLE,
    DATA_ROW,
    ROSTER,
    SIGN_IN_REMINDER,
    END_OF_PAGE,
    INFO_HEADER,
    NEWS,
    LOYALTY_CARD_MISSING,
    LOYALTY_CARD_SMALL,
    MY_MATCHES,
    JOURNAL_TICKET,
    LINEUP
}
