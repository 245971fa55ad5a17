package com.melrera.elreno.fan360.config;

import com.melrera.elreno.fan360.config.viewDescriptor.NavigableDescriptor;

/**
 * A tab: its name, navigation and metadata as a NavigableDescriptor, plus the tab kind, icon name
 * and whether it shows the new-content badge.
 */
public class TabConfig extends NavigableDescriptor {

    public TabConfigTypeCode key;
    public String icon;
    public boolean alert;
    public boolean requiresAuthentication;
}
