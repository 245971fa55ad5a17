package com.melrera.fan360;

/**
 * One play: its text, and its place in the game by period and the minute of the clock (as text,
 * since feeds may send "NaN").
 */
public class PlayByPlayEntry {
    public EventPeriod period;
    public String minute;
    public String text;

    @Override
    public int hashCode() {
        int result = period != null ? period.hashCode() : 0;
        result = 31 * result + (minute != null ? minute.hashCode() : 0);
        return 31 * result + (text != null ? text.hashCode() : 0);
    }
}
