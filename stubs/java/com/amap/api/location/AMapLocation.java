// Stand-in for com.amap.api.location.AMapLocation (AMap location SDK, needs AMap's servers): a
// position fix with its error code (0 = success) and the city found for it (empty when unknown).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION = 6;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private final int mErrorCode;
    private final String mCity;

    AMapLocation(int errorCode) {
        super("");
        mErrorCode = errorCode;
        mCity = "";
    }

    AMapLocation(Location location, String city) {
        super(location);
        mErrorCode = LOCATION_SUCCESS;
        mCity = city == null ? "" : city;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getCity() {
        return mCity;
    }
}
