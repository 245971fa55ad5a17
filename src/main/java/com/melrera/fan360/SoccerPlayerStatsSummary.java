package com.melrera.fan360;

/**
 * A player's totals over a match or a season. Fields are read by name for sorting, so they stay
 * public Numbers.
 */
public class SoccerPlayerStatsSummary extends ParticipantStatsSummary {
    public Integer minutesPlayed;
    public Integer goals;
    public Integer assists;
    public Integer shots;
    public Integer shotsOnGoal;
    public Integer yellowCards;
    public Integer saves;
    public Integer goalsAllowed;
    public Integer shutouts;
    public Integer punches;
    public Integer catches;
}
