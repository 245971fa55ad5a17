package com.melrera.elreno.fan360.communications;

import com.melrera.elreno.fan360.config.viewDescriptor.NavigableDescriptor;

/**
 * A banner image that opens its link when tapped.
 */
public class BannerAd extends Communication {

    public String bannerUrl;
    public NavigableDescriptor link;
}
