package com.melrera.elreno.fan360.config.viewDescriptor;

import java.util.HashMap;
import java.util.Map;

/**
 * One compared statistic: its label (display) between the two teams' values.
 */
public class HeadToHeadVersusMetadata {

    public Map<String, String> display = new HashMap<>();
    public HeadToHeadTeamMetadata leftTeam;
    public HeadToHeadTeamMetadata rightTeam;

    public boolean hasValidData() {
        return leftTeam != null && rightTeam != null;
    }
}
