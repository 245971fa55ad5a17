package com.melrera.elreno.fan360.config.viewDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A headed group of soccer box score rows, such as the goals or the cards.
 */
public class SoccerBoxScoreSectionDescriptor {

    public Map<String, String> header = new HashMap<>();
    public List<SoccerBoxScoreListDescriptor> items = new ArrayList<>();
}
