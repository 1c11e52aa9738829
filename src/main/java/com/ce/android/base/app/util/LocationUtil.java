package com.ce.android.base.app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ce.android.base.app.DraviviaAplication;

/**
 * The device's position, kept up to date while a screen that lists stores by distance is shown.
 * Without the location permission, or before a first fix, it is the brand's default location.
 */
public class LocationUtil {

    /**
     * Updates come at most every 30 s, and only after at least 50 m of movement.
     */
    private static final long MIN_TIME_MS = 30000;
    private static final float MIN_DISTANCE_M = 50;

    private static LocationUtil instance;

    private Location currentLocation;
    private boolean updating;

    /**
     * One listener is registered with every provider, so a single removeUpdates call stops them
     * all.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(@NonNull Location location) {
            currentLocation = location;
        }
    };

    private LocationUtil() {
    }

    /**
     * Synchronized so that two threads can't each create an instance.
     */
    public static synchronized LocationUtil getInstance() {
        if (instance == null) {
            instance = new LocationUtil();
        }
        return instance;
    }

    public Location getCurrentLocation() {
        // Only while no fix is kept: take the newest last-known fix across the enabled providers.
        // Once a fix is held, it changes only through the listener.
        if (currentLocation == null && hasPermission()) {
            LocationManager locationManager = getLocationManager();
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (currentLocation == null || location.getTime() > currentLocation.getTime())) {
                    currentLocation = location;
                }
            }
        }
        return currentLocation != null ? currentLocation : DraviviaAplication.getDraviviaAplicationInstance().getDefaultLocation();
    }

    public void startLocationUpdates() {
        // Guards against registering the listener twice.
        if (updating || !hasPermission()) {
            return;
        }
        LocationManager locationManager = getLocationManager();
        for (String provider : locationManager.getProviders(true)) {
            // Callbacks run on the main thread, which is where currentLocation is written.
            locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, locationListener,
                    Looper.getMainLooper());
            // Set only if some provider is enabled. With none, a later call tries again.
            updating = true;
        }
    }

    public void stopLocationUpdates() {
        if (updating) {
            getLocationManager().removeUpdates(locationListener);
            updating = false;
        }
    }

    private static LocationManager getLocationManager() {
        return (LocationManager) DraviviaAplication.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private static boolean hasPermission() {
        Context context = DraviviaAplication.getContext();
        // Either a fine or a coarse grant is enough.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
