package com.melrera.elreno.fan360.config.viewDescriptor.checkIn;

import java.util.List;

/**
 * Body of a check-in's seat location update.
 */
public class SeatLocationWrapper {

    public List<SeatLocation> seatLocation;

    public SeatLocationWrapper() {
    }

    public SeatLocationWrapper(List<SeatLocation> seatLocation) {
        this.seatLocation = seatLocation;
    }
}
