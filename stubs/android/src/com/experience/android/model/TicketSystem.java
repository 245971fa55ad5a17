// Stand-in for the Experience SDK's ticket system kinds (the SDK is not served), named as the ticketing code names them.
package com.experience.android.model;

public enum TicketSystem {
    HOST, ARCHTICS
}
