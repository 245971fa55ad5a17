/*
 * How a fan may be contacted about a ticket request: email, phone or both.
 */
package com.melrera.elreno.fan360.enums;

public enum TicketRequestContactMethodTypeCode {
    BOTH, EMAIL, PHONE
}
