package com.melrera.fan360;

/**
 * Raw stats of one participant in one event; each sport adds its own fields.
 */
public class ParticipantStats extends BaseParticipantStat {
}
