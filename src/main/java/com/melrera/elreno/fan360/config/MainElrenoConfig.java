package com.melrera.elreno.fan360.config;

import com.melrera.elreno.fan360.config.viewDescriptor.NavigableDescriptor;

/**
 * The app's home tabs and, optionally, where to go after start-up instead of home.
 */
public class MainElrenoConfig extends TabListConfig {

    public NavigableDescriptor target;
}
