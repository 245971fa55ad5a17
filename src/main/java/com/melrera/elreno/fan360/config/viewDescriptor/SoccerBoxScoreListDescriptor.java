package com.melrera.elreno.fan360.config.viewDescriptor;

import com.melrera.elreno.fan360.common.Asset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One soccer box score row. Goals, cards and shootout kicks use name, clock and logo (and scored
 * for kicks); a substitution uses in, out, clock and logo; the bench uses players.
 */
public class SoccerBoxScoreListDescriptor {

    public SoccerBoxScoreItemType type;
    public Map<String, String> name = new HashMap<>();
    public String clock;
    public Asset logo;
    public boolean scored;
    public BenchPlayerDescriptor in;
    public BenchPlayerDescriptor out;
    public List<BenchPlayerDescriptor> players = new ArrayList<>();

    public boolean hasValidData() {
        if (type == null) {
            return false;
        }
        switch (type) {
            case BENCH:
                return players != null && !players.isEmpty();
            case SUBSTITUTION:
                return in != null && out != null;
            default:
                return name != null && !name.isEmpty();
        }
    }
}
