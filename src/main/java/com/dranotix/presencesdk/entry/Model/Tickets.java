/*
 * Bundles a ticket list, a member and a kagi string into one object that Gson serializes as a
 * whole.
 */
package com.dranotix.presencesdk.entry.Model;

import com.google.gson.Gson;

import java.util.ArrayList;

public class Tickets {
    public String kagi = "";
    public ArrayList<Ticket> tx = new ArrayList();
    public Member mem = null;

    public Tickets(ArrayList<Ticket> tickets, Member mem) {
        // Copies the elements into this object's own list, so later changes to the caller's list
        // don't reach tx; a null list throws.
        this.tx.addAll(tickets);
        this.mem = mem;
    }

    @Override
    public String toString() {

        return new Gson().toJson(this);
    }
}
