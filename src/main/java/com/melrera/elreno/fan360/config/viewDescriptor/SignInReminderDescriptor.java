package com.melrera.elreno.fan360.config.viewDescriptor;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import elreno.util.LocalizedStringDeserializer;

/**
 * A card inviting a guest to sign in: heading (display), body (description) and button text.
 */
public class SignInReminderDescriptor extends ViewDescriptor {

    @JsonDeserialize(using = LocalizedStringDeserializer.class)
    public String display;
    @JsonDeserialize(using = LocalizedStringDeserializer.class)
    public String description;
    @JsonDeserialize(using = LocalizedStringDeserializer.class)
    public String buttonText;

    /**
     * The card needs its button and at least one of heading and body.
     */
    @Override
    public boolean hasValidData() {
        return super.hasValidData() && !isEmpty(buttonText) && (!isEmpty(display) || !isEmpty(description));
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
