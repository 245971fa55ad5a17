package com.melrera.fan360;

/**
 * The play-by-play of one event. Each sport's subclass holds its own list of entries.
 */
public class PlayByPlay {
    public String eventId;

    @Override
    public int hashCode() {
        return eventId != null ? eventId.hashCode() : 0;
    }
}
