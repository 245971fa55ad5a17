/*
 * Names the two kinds of college basketball ranking: AP and COACHES.
 */
package com.melrera.fan360;

public enum NCAABasketballRankingType {
    AP, COACHES
}
