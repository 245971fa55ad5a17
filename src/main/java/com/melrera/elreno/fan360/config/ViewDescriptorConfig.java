package com.melrera.elreno.fan360.config;

import com.melrera.elreno.fan360.config.viewDescriptor.NavigableDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.StatEventCardDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.ViewDescriptor;

import java.util.List;

/**
 * A server-described page: its views in order, an optional event hero shown first and a link.
 */
public class ViewDescriptorConfig {

    public List<ViewDescriptor> viewDescriptors;
    public StatEventCardDescriptor heroDescriptor;
    public NavigableDescriptor link;
}
