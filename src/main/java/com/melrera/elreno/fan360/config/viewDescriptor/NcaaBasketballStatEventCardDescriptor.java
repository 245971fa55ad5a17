package com.melrera.elreno.fan360.config.viewDescriptor;

/**
 * NCAA basketball game card: the game plus its line score once the game has started.
 */
public class NcaaBasketballStatEventCardDescriptor extends StatEventCardDescriptor {

    public GenericBoxScoreDescriptor lineScore;
}
