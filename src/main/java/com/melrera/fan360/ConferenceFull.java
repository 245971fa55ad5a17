/*
 * Pairs a Conference with its list of Division objects. hashCode combines the conference's hash
 * with the list's hash, which depends on element order.
 */
package com.melrera.fan360;

import java.util.List;

public class ConferenceFull
{
    public Conference conference;
    public List<Division> divisions;

    public int hashCode()
    {
        int result = conference != null ? conference.hashCode() : 0;
        result = 31 * result + (divisions != null ? divisions.hashCode() : 0);
        return result;
    }
}
