/*
 * Keeps the shared last location current while this service runs. On creation it walks every
 * enabled provider: a provider's cached fix is passed to LocationManager while that class reports
 * no location yet, and updates are requested from each provider through one listener, which
 * forwards every new fix. The static start and stop helpers are the entry points, and onDestroy
 * unsubscribes that same listener.
 */
package com.brinedor.locker.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.IBinder;

import com.brinedor.locker.location.LocationManager;

/**
 * Listens to the system location providers while it runs and keeps LocationManager's last fix up
 * to date for the weather requests.
 */
public class LocationUpdateService extends Service {

    /** At most one update every 10 minutes, or after moving 1 km. */
    private static final long MIN_TIME_MS = 10 * 60 * 1000;
    private static final float MIN_DISTANCE_M = 1000;

    public static void startLocationUpdates(Context context) {
        context.startService(new Intent(context, LocationUpdateService.class));
    }

    public static void stopLocationUpdates(Context context) {
        context.stopService(new Intent(context, LocationUpdateService.class));
    }

    /**
     * One listener object serves all providers, so the single removeUpdates call in onDestroy
     * unsubscribes every one of them.
     */
    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            LocationManager.updateLocation(location);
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

    @Override
    public void onCreate() {
        super.onCreate();
        android.location.LocationManager system = systemLocationManager();
        // A SecurityException, thrown when location permission is missing, ends the loop, so
        // providers after that point get no updates requested.
        try {
            for (String provider : system.getProviders(true)) {
                Location known = system.getLastKnownLocation(provider);
                // Once LocationManager reports a location, the cached fixes of later providers are
                // not used.
                if (known != null && LocationManager.getLastLocation() == null) {
                    LocationManager.updateLocation(known);
                }
                system.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, listener);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        systemLocationManager().removeUpdates(listener);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private android.location.LocationManager systemLocationManager() {
        return (android.location.LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }
}
