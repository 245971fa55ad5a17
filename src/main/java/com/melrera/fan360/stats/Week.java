package com.melrera.fan360.stats;

/**
 * A week of a league's season; week is null or 0 outside numbered weeks.
 */
public class Week {
    public String season;
    public Integer week;
}
