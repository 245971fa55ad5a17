/*
 * One timeline entry: team, soccer entry type, period and minute as text.
 */
package com.melrera.fan360;

public class GameCastEntry {
    public String teamId;
    public SoccerGameCastEntryType type;
    public EventPeriod period;
    public String minute;
}
