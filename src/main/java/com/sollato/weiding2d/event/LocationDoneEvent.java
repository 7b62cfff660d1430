package com.sollato.weiding2d.event;

import com.amap.api.location.AMapLocation;

/**
 * Carries a location result. It holds whatever reference it is given.
 */
public class LocationDoneEvent {
    private AMapLocation mApLocation;

    public LocationDoneEvent(AMapLocation apLocation) {
        this.mApLocation = apLocation;
    }

    public AMapLocation getAMapLocation() {
        return mApLocation;
    }
}
