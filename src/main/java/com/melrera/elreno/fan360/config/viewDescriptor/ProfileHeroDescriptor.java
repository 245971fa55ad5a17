package com.melrera.elreno.fan360.config.viewDescriptor;

import com.melrera.elreno.fan360.common.Asset;
import com.melrera.elreno.fan360.config.viewDescriptor.checkIn.CheckInStat;

import java.util.ArrayList;
import java.util.List;

/**
 * Header of the fan's profile: background, the fan and their check-in statistics.
 */
public class ProfileHeroDescriptor extends ViewDescriptor {

    public PersonDescriptor person;
    public Asset image;
    public String hexColor;
    public List<CheckInStat> checkInStats = new ArrayList<>();

    @Override
    public boolean hasValidData() {
        return super.hasValidData() && person != null;
    }
}
