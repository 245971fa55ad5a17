package elreno.domain;

/**
 * Analytics event categories; an event is logged under the constant's name.
 */
public enum ElrenoGACategory {
    HOME, LOGIN, PROFILE, SETTING, EVENT, MEDIA, SOCIAL, COMMUNICATION, LOYALTY, EXPERIENCE, MAP, VENUE, STATS,
    SPORT_SOCCER, ERROR
}
