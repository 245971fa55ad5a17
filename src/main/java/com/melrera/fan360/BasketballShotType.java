/*
 * Kinds of basketball shot, such as a layup, dunk or jump shot.
 */
package com.melrera.fan360;

public enum BasketballShotType {
    LAYUP, DUNK, JUMP_SHOT, HOOK_SHOT, TIP_IN
}
