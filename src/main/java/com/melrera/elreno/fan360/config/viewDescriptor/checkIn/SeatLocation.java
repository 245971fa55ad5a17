package com.melrera.elreno.fan360.config.viewDescriptor.checkIn;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One part of a checked-in fan's seat, such as the section, row or seat number; value is empty
 * until the fan fills it in.
 */
public class SeatLocation implements Serializable {

    public Map<String, String> name = new HashMap<>();
    public String value;
}
