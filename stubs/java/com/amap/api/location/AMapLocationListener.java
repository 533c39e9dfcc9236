// Stand-in for com.amap.api.location.AMapLocationListener (AMap location SDK; it needs AMap's
// servers, which no machine here has).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
