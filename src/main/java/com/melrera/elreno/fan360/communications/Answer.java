package com.melrera.elreno.fan360.communications;

import java.util.Map;

public class Answer {

    public String id;
    public Map<String, String> description;
    /**
     * Whether this fan picked the answer; null when unknown.
     */
    public Boolean userSelected;
    public Metrics metrics;

    /**
     * How the answer was picked across all fans.
     */
    public static class Metrics {

        public int displayPercentage;
    }
}
