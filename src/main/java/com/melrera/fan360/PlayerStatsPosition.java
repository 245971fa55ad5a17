/*
 * Position groups a player's stats are kept under, from goalkeeper to forward.
 */
package com.melrera.fan360;

public enum PlayerStatsPosition {
    GOALKEEPER, DEFENDER, MIDFIELDER, FORWARD
}
