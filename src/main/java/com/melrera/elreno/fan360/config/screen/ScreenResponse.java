/*
 * Holds one choice's key, name, asset and selected flag, with equality and hashing on key, name
 * and selected only.
 */
package com.melrera.elreno.fan360.config.screen;

import com.melrera.elreno.fan360.common.Asset;

import java.util.Objects;

/**
 * One choice of a prompt screen; selected is what the user answers.
 */
public class ScreenResponse {

    public String key;
    public String name;
    public Asset asset;
    public boolean selected;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ScreenResponse that = (ScreenResponse) o;
        // asset is ignored, so two choices that differ only in asset are equal and share a hash.
        return selected == that.selected && Objects.equals(key, that.key) && Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, name, selected);
    }
}
