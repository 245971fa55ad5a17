package com.melrera.elreno.fan360.config.viewDescriptor;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.melrera.elreno.fan360.common.Asset;

import elreno.util.LocalizedStringDeserializer;

/**
 * Header of a person's page: background image tinted with hexColor, the person, a logo and one
 * attribute line.
 */
public class PersonHeroDescriptor extends ViewDescriptor {

    public PersonDescriptor person;
    public Asset image;
    public Asset logo;
    public String hexColor;
    @JsonDeserialize(using = LocalizedStringDeserializer.class)
    public String attribute;

    @Override
    public boolean hasValidData() {
        return super.hasValidData() && person != null;
    }
}
