/*
 * Stand-in for the host's Google map view: only its check whether the device's Google map service
 * can be used. A plain device has none, unless a test's own call says so.
 */
package ctrip.android.map.google;

public class CGoogleMapView {

    public static boolean serviceEnable = false;

    public static boolean isGoogleMapServiceEnable() {
        return serviceEnable;
    }
}
