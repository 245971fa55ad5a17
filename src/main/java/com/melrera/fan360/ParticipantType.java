/*
 * Tells whether a participant's detailId names a team or a player.
 */
package com.melrera.fan360;

public enum ParticipantType {
    TEAM, PLAYER
}
