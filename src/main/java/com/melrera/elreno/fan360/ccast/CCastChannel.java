/*
 * Holds nothing but the channel's list of publications.
 */
package com.melrera.elreno.fan360.ccast;

import java.util.List;

public class CCastChannel {

    public List<CCastPublication> publications;
}
