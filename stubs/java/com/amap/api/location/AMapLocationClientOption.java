// Stand-in for com.amap.api.location.AMapLocationClientOption (AMap location SDK, needs AMap's
// servers): how AMapLocationClient locates. The client here does only what the app asks for
// (LocationUtil): one fix from every provider (high accuracy) with its city, so these settings
// change nothing.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        /** Every provider. */
        Hight_Accuracy
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    /** Locate once, then stop. */
    public AMapLocationClientOption setOnceLocation(boolean once) {
        return this;
    }

    /** Fill in the city of the fix. */
    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        return this;
    }
}
