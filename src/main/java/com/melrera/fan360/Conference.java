/*
 * Plain data holder for a conference in a league, with a map of names. hashCode combines the id,
 * league id and name map.
 */
package com.melrera.fan360;

import java.util.Map;

public class Conference
{
    /**
     * Ids start as empty strings rather than null.
     */
    public String id = "";
    public String leagueId = "";
    public Map<String, String> name;

    public int hashCode()
    {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (leagueId != null ? leagueId.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }
}
