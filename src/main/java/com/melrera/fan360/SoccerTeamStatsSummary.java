package com.melrera.fan360;

import java.util.List;

/**
 * A team's totals over a match or a season, its record and standing, and its recent form (latest
 * results first).
 */
public class SoccerTeamStatsSummary extends ParticipantStatsSummary {
    public String teamId;
    public Integer standing;
    public Integer gamesPlayed;
    public Integer wins;
    public Integer draws;
    public Integer losses;
    public Integer points;
    public List<FormEntry> form;
    public Integer goals;
    public Integer goalsAllowed;
    public Integer shots;
    public Integer shotsOnGoal;
    public Integer cornerKicks;
    public Integer fouls;
    public Integer offsides;
    public Integer duels;
    public Integer passesAttempted;
    public Integer passesCompleted;
}
