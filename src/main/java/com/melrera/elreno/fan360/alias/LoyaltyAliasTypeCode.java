package com.melrera.elreno.fan360.alias;

/**
 * What identifies a loyalty card when it is linked.
 */
public enum LoyaltyAliasTypeCode {
    CARD_NUMBER
}
