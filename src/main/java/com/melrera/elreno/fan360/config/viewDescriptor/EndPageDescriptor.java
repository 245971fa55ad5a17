package com.melrera.elreno.fan360.config.viewDescriptor;

/**
 * The trailing link card of a page.
 */
public class EndPageDescriptor extends ViewDescriptor {

    public ButtonDescriptor button;

    @Override
    public boolean hasValidData() {
        return super.hasValidData() && button != null;
    }
}
