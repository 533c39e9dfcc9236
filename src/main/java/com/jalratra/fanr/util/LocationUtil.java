package com.jalratra.fanr.util;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.jalratra.core.utils.Utils;

/**
 * One AMap location client for the screens that need where the user is (publish, the place
 * picker, the H5 address picker). getInstance hands the client to the screen asking, which then
 * gets the fixes in its onLocationChanged; each startLocation asks for a single fix with its
 * address (city), from which the screens search nearby places. release ends the client; the next
 * getInstance builds a new one.
 */
public class LocationUtil {

    private static LocationUtil sInstance;

    private AMapLocationClient mClient;

    private LocationUtil() {
        mClient = new AMapLocationClient(Utils.getContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        mClient.setLocationOption(option);
    }

    /**
     * The client, now reporting to listener only.
     */
    public static synchronized LocationUtil getInstance(AMapLocationListener listener) {
        if (sInstance == null) {
            sInstance = new LocationUtil();
        }
        sInstance.mClient.setLocationListener(listener);
        return sInstance;
    }

    public void startLocation() {
        if (mClient != null) {
            mClient.stopLocation();
            mClient.startLocation();
        }
    }

    public void stopLocation() {
        if (mClient != null) {
            mClient.stopLocation();
        }
    }

    public void release() {
        synchronized (LocationUtil.class) {
            if (mClient != null) {
                mClient.stopLocation();
                mClient.onDestroy();
                mClient = null;
            }
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }
}
