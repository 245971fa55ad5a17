package com.melrera.elreno.fan360.config.viewDescriptor;

/**
 * Kind of a soccer box score row.
 */
public enum SoccerBoxScoreItemType {
    SCORE,
    YELLOW_CARD,
    RED_CARD,
    SECOND_YELLOW_CARD,
    SUBSTITUTION,
    SHOOTOUT,
    BENCH
}
