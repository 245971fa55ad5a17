package com.melrera.elreno.fan360.communications;

import java.util.Map;

/**
 * A survey question; the completion title and text thank the fan once answered.
 */
public class SurveyQuestion extends Question {

    public Map<String, String> completionTitle;
    public Map<String, String> completionText;
}
