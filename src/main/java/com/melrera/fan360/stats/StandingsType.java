/*
 * The scope of a standings table: league, conference or division.
 */
package com.melrera.fan360.stats;

public enum StandingsType {
    LEAGUE, CONFERENCE, DIVISION
}
