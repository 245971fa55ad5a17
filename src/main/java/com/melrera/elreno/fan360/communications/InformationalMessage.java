package com.melrera.elreno.fan360.communications;

import com.melrera.elreno.fan360.config.viewDescriptor.NavigableDescriptor;

/**
 * A message that may carry a link to follow.
 */
public class InformationalMessage extends Communication {

    public NavigableDescriptor link;
}
