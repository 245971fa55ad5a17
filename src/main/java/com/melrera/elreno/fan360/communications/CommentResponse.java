/*
 * A plain holder for a single id string, with no behavior.
 */
package com.melrera.elreno.fan360.communications;

public class CommentResponse {

    public String id;
}
