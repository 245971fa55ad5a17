/*
 * Records one favorite by pairing a customer id with an event id, plus its own id; equality and
 * hashing cover all three ids and tolerate nulls.
 */
package com.melrera.elreno.fan360.events;

public class EventFavorite {

    public String customerId;
    public String eventId;
    public String id;

    public EventFavorite() {
    }

    public EventFavorite(String eventId, String customerId) {
        this.eventId = eventId;
        this.customerId = customerId;
    }

    /**
     * Two favorites are equal only when id, eventId and customerId all match. A favorite built
     * with the two-argument constructor has a null id, so it equals another such favorite for the
     * same event and customer but not a copy that has an id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EventFavorite that = (EventFavorite) o;

        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (eventId != null ? !eventId.equals(that.eventId) : that.eventId != null) return false;
        return customerId != null ? customerId.equals(that.customerId) : that.customerId == null;

    }

    @Override
    public int hashCode() {

        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (eventId != null ? eventId.hashCode() : 0);
        result = 31 * result + (customerId != null ? customerId.hashCode() : 0);
        return result;
    }
}
