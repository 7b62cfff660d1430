// Stand-in for the AMap location SDK (a device service, not served by any registry): a plain stand-in; a fix is an Android Location.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public AMapLocation(Location location) {
        super(location);
    }
}
