package com.melrera.elreno.fan360.config.viewDescriptor;

/**
 * One team's side of a compared statistic.
 */
public class HeadToHeadTeamMetadata {

    public String value;
    public String subValue;
}
