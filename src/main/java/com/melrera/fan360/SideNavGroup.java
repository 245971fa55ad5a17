package com.melrera.fan360;

import java.util.List;
import java.util.Map;

/**
 * A titled group of channels in a brand's side navigation.
 */
public class SideNavGroup {
    public Map<String, String> name;
    public List<String> channelIds;

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        return 31 * result + (channelIds != null ? channelIds.hashCode() : 0);
    }
}
