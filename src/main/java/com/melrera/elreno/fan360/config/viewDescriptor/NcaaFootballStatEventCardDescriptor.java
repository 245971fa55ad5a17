package com.melrera.elreno.fan360.config.viewDescriptor;

/**
 * NCAA football game card: the game plus its line score once the game has started.
 */
public class NcaaFootballStatEventCardDescriptor extends StatEventCardDescriptor {

    public GenericBoxScoreDescriptor lineScore;
}
