package com.melrera.elreno.fan360.events;

/**
 * An event as the tournament api returns it.
 */
public class TournamentEvent extends Event {
}
