package com.melrera.fan360;

/**
 * Common root of every per-participant stat body. Player stat lists are keyed by playerId.
 */
public class BaseParticipantStat {
    public String playerId;
}
