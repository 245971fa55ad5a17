package com.dranotix.presencesdk.network;

/** Tags the SDK's requests by purpose so a screen can cancel its own. */
public enum RequestTag {
    CONFIG,
    EVENT_LIST,
    EVENT_TICKETS,
    INITIATE_TRANSFER,
    TRANSFER_DETAILS,
    CANCEL_TRANSFER,
    ACCEPT_TRANSFER,
    POSTING_POLICY,
    POSTING,
    CANCEL_POSTING
}
