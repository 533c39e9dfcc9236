// Stand-in for com.amap.api.location.AMapLocationClient (AMap location SDK; it needs AMap's servers
// and the device's radios). Here each startLocation gives one fix from Android's LocationManager: the
// newest last known location of the enabled providers, else the first update they send, else after
// 30 s a failure (ERROR_CODE_FAILURE_LOCATION). The city comes from android.location.Geocoder when
// there is one. The result reaches the listener on the main thread.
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

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private static final long TIME_OUT = 30000;
    private final Context mContext;
    private final LocationManager mLocationManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener mListener;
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
            deliver(new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION));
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

    /**
     * The option is ignored in this stub, unlike the AMap SDK, which applies it (interval,
     * once-only mode, accuracy mode and the like).
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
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

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    private void locate() {
        if (!mStarted) {
            return;
        }
        Location newest = null;
        try {
            List<String> providers = mLocationManager == null ? null : mLocationManager.getProviders(true);
            if (providers == null || providers.isEmpty()) {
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
                mHandler.postDelayed(mTimeOut, TIME_OUT);
                return;
            }
        } catch (SecurityException e) {
            deliver(new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION));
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
        String city = null;
        if (Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(mContext, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    city = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
                }
            } catch (Exception ignored) {
                // No address: the city stays empty.
            }
        }
        return new AMapLocation(location, city);
    }

    /** Hands the one result to the listener and stops. */
    private void deliver(AMapLocation location) {
        if (!mStarted) {
            return;
        }
        // The stub stops after its first result, so the listener hears once per startLocation;
        // AMap's client, left in its default mode, keeps sending fixes at its interval until
        // stopLocation.
        stopLocation();
        if (mListener != null) {
            mListener.onLocationChanged(location);
        }
    }
}
