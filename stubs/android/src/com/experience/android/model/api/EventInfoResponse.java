// Stand-in for the Experience SDK's per-event upgrade information (the SDK is not served).
package com.experience.android.model.api;

import com.experience.android.model.TicketSystem;

public class EventInfoResponse {
    private final String eventCode;
    private final TicketSystem ticketSystem;

    public EventInfoResponse(String eventCode, TicketSystem ticketSystem) {
        this.eventCode = eventCode;
        this.ticketSystem = ticketSystem;
    }

    public String getEventCode() {
        return eventCode;
    }

    public TicketSystem getTicketSystem() {
        return ticketSystem;
    }
}
