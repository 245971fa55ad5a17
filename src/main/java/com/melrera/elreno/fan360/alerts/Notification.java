package com.melrera.elreno.fan360.alerts;

import com.melrera.elreno.fan360.communications.Communication;
import com.melrera.elreno.fan360.config.viewDescriptor.NavigableDescriptor;

/**
 * An entry of the customer's notification inbox, opening its link when tapped. Its status is
 * updated through its id.
 */
public class Notification extends Communication {

    public NavigableDescriptor link;
}
