/*
 * Gets one location and delivers it on the main thread. getLocation stores the result callback,
 * registers one listener for each enabled provider and posts a 20 s timeout. Whichever comes first
 * wins. A fix cancels the timeout and removes the updates, while the timeout removes the updates
 * and delivers the newer last known location. The manager and callback are instance fields, so a
 * second getLocation call on the same object replaces the first one's callback.
 */
package com.calsatra.phone.optimizer.Utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * One location fix from the enabled providers (GPS, network). When none comes within 20 s, the
 * newest last known location is given instead.
 */
public class MyLocation {

    public static abstract class LocationResult {
        public abstract void gotLocation(Location location);
    }

    private LocationManager locationManager;
    private LocationResult locationResult;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Cancelling the pending timeout keeps it from delivering a second result after this
            // fix.
            handler.removeCallbacks(getLastLocation);
            // One listener serves both providers, so this single removal stops GPS and network
            // alike, and a later fix from the other provider cannot call back again.
            locationManager.removeUpdates(this);
            locationResult.gotLocation(location);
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

    /**
     * Runs only if no fix arrived within the 20 s, since a fix removes it from the handler.
     */
    private final Runnable getLastLocation = new Runnable() {
        @Override
        public void run() {
            locationManager.removeUpdates(locationListener);
            Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location network = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // With no last known location at all, there is nothing to give.
            if (gps == null || (network != null && network.getTime() > gps.getTime())) {
                gps = network;
            }
            if (gps != null) {
                locationResult.gotLocation(gps);
            }
        }
    };

    /**
     * False when neither GPS nor the network provider is enabled; else asks them for a fix, which
     * reaches result once.
     */
    public boolean getLocation(Context context, LocationResult result) {
        locationResult = result;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!gpsEnabled && !networkEnabled) {
            return false;
        }
        if (gpsEnabled) {
            // A minimum time and distance of 0 ask for updates as often as the provider gives
            // them, and the main looper makes the callbacks run on the main thread.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener, Looper.getMainLooper());
        }
        if (networkEnabled) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener, Looper.getMainLooper());
        }
        // The timeout runnable is the same instance the listener removes, which is what lets a fix
        // cancel it.
        handler.postDelayed(getLastLocation, 20000);
        return true;
    }
}
