package com.melrera.elreno.fan360.communications;

/**
 * A poll: once answered or closed it shows how the answers were picked.
 */
public class PollQuestion extends Question {

    public boolean isClosed;
}
