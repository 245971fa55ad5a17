package com.melrera.elreno.fan360.communications;

import java.util.List;

/**
 * A communication the fan answers by picking one of its answers.
 */
public class Question extends Communication {

    public List<Answer> answers;
}
