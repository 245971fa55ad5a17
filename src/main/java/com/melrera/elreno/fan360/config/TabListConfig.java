/*
 * Holds a list of tabs and defaultTab, an int that defaults to 0.
 */
package com.melrera.elreno.fan360.config;

import java.util.List;

public class TabListConfig {

    public List<TabConfig> tabs;
    public int defaultTab;
}
