/*
 * Kinds of football play-by-play entries, from kickoff to period end.
 */
package com.melrera.fan360.stats.football;

public enum FootballGameCastEntryType {
    KICKOFF, RUSH, PASS, PUNT, FIELD_GOAL, EXTRA_POINT, TWO_POINT_CONVERSION, TOUCHDOWN, SAFETY, PENALTY, TURNOVER, TIMEOUT, END_OF_PERIOD
}
