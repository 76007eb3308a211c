/*
 * Stand-in for the host app's coordinate holder: here only its kinds of coordinates.
 */
package ctrip.base.logical.util.map;

public class CtripLatLng {

    public enum CTLatLngType {
        GPS, COMMON
    }
}
