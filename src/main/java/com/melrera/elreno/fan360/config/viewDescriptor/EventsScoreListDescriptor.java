package com.melrera.elreno.fan360.config.viewDescriptor;

/**
 * One game of a scoreboard: date or game clock, both teams with scores, and the location.
 */
public class EventsScoreListDescriptor extends NavigableDescriptor {

    public BaseDateWrapper date;
    public BaseDateWrapper startDateTime;
    public String gameClock;
    public boolean live;
    public String location;
    public VersusMetadata versus;
}
