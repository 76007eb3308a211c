/*
 * Reads the newest last-known fix across the enabled system location providers, without asking for
 * a new one. getCachedLatitude and getCachedLongitude give 0 when there is no fix.
 * getCacheLocationCity turns the fix into the locality of the geocoder's first address, or null.
 * The system service is named in full because this class shares its simple name.
 */
package ctrip.android.destination.core.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import ctrip.base.logical.component.CtripBaseApplication;

import java.io.IOException;
import java.util.List;

/**
 * The device's last known location, as the system location service cached it; 0 when none is known.
 */
public class LocationManager {

    /** The city of a location. */
    public static class City {
        public String cityName = "";
    }

    /** The city of the cached location, as the system geocoder names it; null when unknown. */
    public static City getCacheLocationCity() {
        Location location = getCachedLocation();
        if (location == null || !Geocoder.isPresent()) {
            return null;
        }
        try {
            // Asks for one address only. The lookup runs synchronously, so the caller waits for
            // it.
            List<Address> addresses = new Geocoder(CtripBaseApplication.getInstance()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty() || addresses.get(0).getLocality() == null) {
                return null;
            }
            City city = new City();
            city.cityName = addresses.get(0).getLocality();
            return city;
        } catch (IOException e) {
            return null;
        }
    }

    public static double getCachedLatitude() {
        Location location = getCachedLocation();
        // A fix at exactly 0 latitude reads the same as no fix.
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
                // Only a strictly newer fix replaces the current one, so on equal times the
                // provider listed first is kept. Providers with no fix are skipped.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // Thrown when location permission is not granted, and treated the same as having no
            // fix.
            return null;
        }
        return best;
    }
}
