package ctrip.android.destination.view.support;

import ctrip.android.destination.core.location.LocationManager;

/**
 * The user's cached location for the city screens.
 */
public class CityModelHelper {

    public static double getCachedLatitude() {
        return LocationManager.getCachedLatitude();
    }

    public static double getCachedLongitude() {
        return LocationManager.getCachedLongitude();
    }
}
