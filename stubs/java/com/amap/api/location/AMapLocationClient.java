// Stand-in for com.amap.api.location.AMapLocationClient (AMap location SDK; it needs AMap's servers
// and the device's radios). Here the position comes from Android's LocationManager: the newest
// last known location of the providers the mode allows, else the first update they send, else after
// the option's time-out a failure (ERROR_CODE_FAILURE_LOCATION). The address fields come from
// android.location.Geocoder when there is one. Results reach the listener on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private final Context mContext;
    private final LocationManager mLocationManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private AMapLocationListener mListener;
    private AMapLocation mLastLocation;
    private boolean mStarted;
    private boolean mListening;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            locate();
        }
    };

    private final Runnable mTimeOut = new Runnable() {
        @Override
        public void run() {
            stopListening();
            AMapLocation failure = new AMapLocation("");
            failure.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            failure.setErrorInfo("no position from any provider");
            deliver(failure);
        }
    };

    private final LocationListener mUpdates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mHandler.removeCallbacks(mTimeOut);
            stopListening();
            deliver(withAddress(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            mOption = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (mListener == listener) {
            mListener = null;
        }
    }

    public void startLocation() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        mHandler.post(mTick);
    }

    public void stopLocation() {
        mStarted = false;
        mHandler.removeCallbacks(mTick);
        mHandler.removeCallbacks(mTimeOut);
        stopListening();
    }

    public boolean isStarted() {
        return mStarted;
    }

    public AMapLocation getLastKnownLocation() {
        return mLastLocation;
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    private List<String> providers() {
        List<String> providers = new ArrayList<>();
        if (mLocationManager == null) {
            return providers;
        }
        for (String provider : mLocationManager.getProviders(true)) {
            boolean gps = LocationManager.GPS_PROVIDER.equals(provider);
            switch (mOption.getLocationMode()) {
                case Device_Sensors:
                    if (gps) {
                        providers.add(provider);
                    }
                    break;
                case Battery_Saving:
                    if (!gps) {
                        providers.add(provider);
                    }
                    break;
                default:
                    providers.add(provider);
            }
        }
        return providers;
    }

    private void locate() {
        if (!mStarted) {
            return;
        }
        Location newest = null;
        try {
            List<String> providers = providers();
            if (providers.isEmpty()) {
                mTimeOut.run();
                return;
            }
            for (String provider : providers) {
                Location location = mLocationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            if (newest == null) {
                // Nothing known yet: wait for the first update, until the time-out.
                for (String provider : providers) {
                    mLocationManager.requestLocationUpdates(provider, 0, 0, mUpdates, Looper.getMainLooper());
                    mListening = true;
                }
                mHandler.postDelayed(mTimeOut, mOption.getHttpTimeOut());
                return;
            }
        } catch (SecurityException e) {
            AMapLocation failure = new AMapLocation("");
            failure.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            failure.setErrorInfo("no location permission");
            deliver(failure);
            return;
        }
        deliver(withAddress(newest));
    }

    private void stopListening() {
        if (mListening && mLocationManager != null) {
            mLocationManager.removeUpdates(mUpdates);
        }
        mListening = false;
    }

    private AMapLocation withAddress(Location location) {
        AMapLocation result = new AMapLocation(location);
        if (mOption.isNeedAddress() && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(mContext, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    result.setCountry(a.getCountryName());
                    result.setProvince(a.getAdminArea());
                    result.setCity(a.getLocality() != null ? a.getLocality() : a.getSubAdminArea());
                    result.setDistrict(a.getSubLocality());
                    result.setStreet(a.getThoroughfare());
                    result.setAddress(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "");
                    result.setPoiName(a.getFeatureName());
                }
            } catch (Exception ignored) {
                // No address: the fields stay empty.
            }
        }
        return result;
    }

    /** Hands a result to the listener; once-mode stops, else the next fix follows the interval. */
    private void deliver(AMapLocation location) {
        if (!mStarted) {
            return;
        }
        if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            mLastLocation = location;
        }
        if (mOption.isOnceLocation()) {
            stopLocation();
        } else {
            mHandler.postDelayed(mTick, Math.max(1000, mOption.getInterval()));
        }
        if (mListener != null) {
            mListener.onLocationChanged(location);
        }
    }
}
