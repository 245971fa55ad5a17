/*
 * Cricket match formats: Test, one-day and Twenty20.
 */
package com.melrera.fan360.stats.cricket;

public enum CricketGameType {
    TEST, ONE_DAY, TWENTY20
}
