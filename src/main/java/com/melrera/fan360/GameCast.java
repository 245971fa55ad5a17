package com.melrera.fan360;

import java.util.List;

/**
 * The key moments of one event (goals, cards, substitutions) for the timeline.
 */
public class GameCast {
    public String eventId;
    public List<GameCastEntry> gameCastEntries;
}
