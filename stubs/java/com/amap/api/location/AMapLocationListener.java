// Stand-in for the AMap location SDK (a device service, not served by any registry): a plain stand-in; receives a fix.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
