package com.melrera.elreno.fan360.config.viewDescriptor;

import com.melrera.elreno.fan360.common.Asset;

import java.util.HashMap;
import java.util.Map;

/**
 * One goal on a soccer card: scorer, minute and team logo.
 */
public class TeamScoresDescriptor {

    public Map<String, String> name = new HashMap<>();
    public String clock;
    public Asset logo;
}
