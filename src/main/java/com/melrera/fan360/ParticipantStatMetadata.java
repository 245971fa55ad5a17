package com.melrera.fan360;

/**
 * A point on the pitch where something happened, in percent of its length (x) and width (y).
 */
public class ParticipantStatMetadata {
    public int x;
    public int y;
}
