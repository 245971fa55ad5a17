package com.melrera.fan360;

import java.util.List;

/**
 * A league with its conferences (each with its divisions).
 */
public class LeagueFull {
    public League league;
    public List<ConferenceFull> conferences;
}
