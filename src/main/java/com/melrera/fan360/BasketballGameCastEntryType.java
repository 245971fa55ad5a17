/*
 * Kinds of basketball game cast entry, from jump ball to end of period.
 */
package com.melrera.fan360;

public enum BasketballGameCastEntryType {
    JUMP_BALL, SHOT, FREE_THROW, REBOUND, TURNOVER, FOUL, TIMEOUT, SUBSTITUTION, END_OF_PERIOD
}
