/*
 * The poll or selection a football team ranking comes from.
 */
package com.melrera.fan360.stats.football;

public enum FootballRankingType {
    AP, COACHES, PLAYOFF
}
