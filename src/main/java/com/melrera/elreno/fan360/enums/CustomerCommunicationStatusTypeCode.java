/*
 * Lists the statuses a customer communication can have, such as read, saved or responded.
 */
package com.melrera.elreno.fan360.enums;

public enum CustomerCommunicationStatusTypeCode {
    DISMISSED, READ, SAVED, SUBMITTED, UNREAD, CLICKED, RESPONDED
}
