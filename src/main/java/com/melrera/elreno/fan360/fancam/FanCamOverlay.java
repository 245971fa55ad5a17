package com.melrera.elreno.fan360.fancam;

/**
 * A frame image laid over fancam photos, shown in ordinality order.
 */
public class FanCamOverlay {

    public String id;
    public String url;
    public int ordinality;
}
