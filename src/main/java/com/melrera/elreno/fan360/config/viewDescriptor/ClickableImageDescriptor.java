package com.melrera.elreno.fan360.config.viewDescriptor;

import com.melrera.elreno.fan360.common.Asset;

/**
 * An image that navigates when tapped.
 */
public class ClickableImageDescriptor {

    public Asset image;
    public NavigableDescriptor link;
}
