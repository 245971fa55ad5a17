package com.melrera.elreno.fan360.fancam;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The fancam photos of one event the fan attended.
 */
public class FanCamGallery {

    public String id;
    public Map<String, String> name;
    public Date date;
    public List<FanCamPhoto> entries;
}
