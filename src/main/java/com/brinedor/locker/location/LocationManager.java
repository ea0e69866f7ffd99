/*
 * Finds the device position and shares it process-wide. startLocating either replays the newest
 * last-known location or asks each enabled provider for a single update. singleFixListener stores
 * whichever answer comes first through updateLocation and passes it to the callback. Because
 * updateLocation and lastLocation are static, every instance and every caller share one value. Set
 * the callback before calling startLocating, because a known location is delivered during that
 * call.
 */
package com.brinedor.locker.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;

/**
 * Keeps the app's last location fix, fed by LocationUpdateService and by startLocating, which asks
 * the system location providers for one fix.
 */
public class LocationManager {

    /**
     * Shared by every instance and overwritten by each new location.
     */
    private static CLLocation lastLocation;

    private final Context context;
    private LocationCallback callback;

    public interface LocationCallback {
        void onLocationResult(CLLocation location);
    }

    public LocationManager(Context context) {
        this.context = context;
    }

    /**
     * Null until a fix has arrived in this process.
     */
    public static CLLocation getLastLocation() {
        return lastLocation;
    }

    public static CLLocation updateLocation(Location location) {
        lastLocation = new CLLocation(location.getLatitude(), location.getLongitude());
        return lastLocation;
    }

    public void setLocationCallback(LocationCallback callback) {
        this.callback = callback;
    }

    /**
     * One listener serves all providers, so removing it after the first answer cancels the
     * requests still pending on the others.
     */
    private final LocationListener singleFixListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            systemLocationManager().removeUpdates(this);
            CLLocation fix = updateLocation(location);
            if (callback != null) {
                callback.onLocationResult(fix);
            }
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
     * Hands on the newest fix a provider already knows; otherwise asks every enabled provider for
     * one, and the first answer reaches the callback. Without the location permission nothing is
     * delivered.
     */
    public void startLocating() {
        android.location.LocationManager system = systemLocationManager();
        try {
            Location known = null;
            for (String provider : system.getProviders(true)) {
                Location location = system.getLastKnownLocation(provider);
                // Keeps the location with the latest timestamp across all enabled providers.
                if (location != null && (known == null || location.getTime() > known.getTime())) {
                    known = location;
                }
            }
            if (known != null) {
                singleFixListener.onLocationChanged(known);
                return;
            }
            for (String provider : system.getProviders(true)) {
                // Answers arrive on the main thread whatever thread called startLocating; with no
                // enabled provider nothing is requested and the callback is never called.
                system.requestSingleUpdate(provider, singleFixListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fully qualified because this class has the same simple name as the system class.
     */
    private android.location.LocationManager systemLocationManager() {
        return (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
