package com.melrera.elreno.fan360.config.viewDescriptor;

/**
 * One line score column: the period header and the two teams' values.
 */
public class GenericBoxScoresListDescriptor {

    public String header;
    public String top;
    public String bottom;
}
