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

    /** The id of the district the user is in; 0 while none is known. */
    public static long getLocalDistrictId() {
        return 0;
    }
}
