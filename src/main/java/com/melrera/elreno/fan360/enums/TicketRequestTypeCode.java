/*
 * Ticket request kinds: a season ticket or a single one.
 */
package com.melrera.elreno.fan360.enums;

public enum TicketRequestTypeCode {
    SEASON, SINGLE
}
