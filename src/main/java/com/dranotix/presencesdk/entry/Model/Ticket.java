/*
 * Describes one seat at an event, checks that its identifying fields are filled, and renders
 * itself as JSON with Gson.
 */
package com.dranotix.presencesdk.entry.Model;

import com.google.gson.Gson;

public class Ticket {
    public String id = "";
    public String sec = "";
    public String row = "";
    public String seat = "";
    public String ecde = "";
    public String eid = "";
    public boolean host = true;

    public Ticket(String id, String sec, String row, String seat, String ecde, String eid, boolean isHostedEvent) {
        this.id = id;
        this.sec = sec;
        this.row = row;
        this.seat = seat;
        this.ecde = ecde;
        this.eid = eid;
        this.host = isHostedEvent;
    }

    /**
     * ecde and host are not checked, so a ticket with an empty ecde still passes; the other five
     * strings must all be filled.
     */
    public boolean isValid() {
        return validString(this.id) && validString(this.sec) && validString(this.row) && validString(this.seat) && validString(this.eid);
    }

    /**
     * Null and the empty string both count as missing.
     */
    private boolean validString(String s) {
        return s != null && !s.isEmpty();
    }

    public String toString() {
        return new Gson().toJson(this);
    }
}
