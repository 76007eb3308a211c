package ctrip.android.destination.core.location;

import android.content.Context;
import android.location.Location;

import ctrip.base.logical.component.CtripBaseApplication;

/**
 * The device's last known location, as the system location service cached it; 0 when none is known.
 */
public class LocationManager {

    public static double getCachedLatitude() {
        Location location = getCachedLocation();
        return location == null ? 0 : location.getLatitude();
    }

    public static double getCachedLongitude() {
        Location location = getCachedLocation();
        return location == null ? 0 : location.getLongitude();
    }

    private static Location getCachedLocation() {
        android.location.LocationManager manager = (android.location.LocationManager) CtripBaseApplication.getInstance()
                .getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }
}
