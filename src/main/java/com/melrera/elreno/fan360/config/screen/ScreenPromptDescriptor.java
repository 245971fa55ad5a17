package com.melrera.elreno.fan360.config.screen;

import com.melrera.elreno.fan360.config.viewDescriptor.NavigableDescriptor;
import com.melrera.elreno.fan360.domain.CloneableObject;

import java.util.List;
import java.util.Objects;

/**
 * A prompt screen (for example "pick your favourites"): the choices, where to go next or on skip,
 * and whether it is the last screen of the flow. Equal copies have the same answers.
 */
public class ScreenPromptDescriptor extends CloneableObject<ScreenPromptDescriptor> {

    public enum ScreenType {
        GRID, LIST
    }

    public ScreenType type;
    public String name;
    public String hexBackgroundColor;
    public List<ScreenResponse> responses;
    public NavigableDescriptor nextTarget;
    public NavigableDescriptor skipTarget;
    public boolean last;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ScreenPromptDescriptor that = (ScreenPromptDescriptor) o;
        return last == that.last && type == that.type && Objects.equals(name, that.name)
                && Objects.equals(hexBackgroundColor, that.hexBackgroundColor) && Objects.equals(responses, that.responses);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, name, hexBackgroundColor, responses, last);
    }
}
