/*
 * Stages of an event from pre-game through post-game, plus postponed.
 */
package com.melrera.fan360;

public enum EventStatus {
    PRE_GAME, GAME_DAY, IN_GAME, HALF_TIME, POST_PERIOD, POST_GAME, POSTPONED
}
