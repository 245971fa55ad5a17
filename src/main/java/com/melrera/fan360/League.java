/*
 * A league's id and its name, held as a string-to-string map.
 */
package com.melrera.fan360;

import java.util.Map;

public class League {
    public String id;
    public Map<String, String> name;
}
