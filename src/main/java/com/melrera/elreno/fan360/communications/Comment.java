package com.melrera.elreno.fan360.communications;

import com.melrera.elreno.fan360.common.ReferenceTerm;

/**
 * A fan's comment, optionally about an event and in answer to a comment request.
 */
public class Comment {

    public String message;
    public ReferenceTerm<String> category;
    public ReferenceTerm<String> sentiment;
    public String eventId;
    public String commentRequestId;
}
