package com.sollato.weiding2d.event;

import com.amap.api.location.AMapLocation;

/**
 * Carries a location result. It holds whatever reference it is given.
 */
public class LocationDoneEvent {
    private AMapLocation mAMapLocation;

    public LocationDoneEvent(AMapLocation aMapLocation) {
        this.mAMapLocation = aMapLocation;
    }

    public AMapLocation getAMapLocation() {
        return mAMapLocation;
    }
}
