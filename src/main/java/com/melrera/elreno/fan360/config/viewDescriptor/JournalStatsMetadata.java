package com.melrera.elreno.fan360.config.viewDescriptor;

/**
 * Score line of a journal entry's match: the two teams (leftTeam, rightTeam) and the game clock.
 */
public class JournalStatsMetadata extends VersusMetadata {

    public String clock;
}
