package com.melrera.elreno.fan360.push;

import com.melrera.elreno.fan360.common.ReferenceTerm;

/**
 * The text of a push fetched from its URL; the type key names a MessageTypeCode.
 */
public class Message {

    public String message;
    public ReferenceTerm<String> messageType;
}
