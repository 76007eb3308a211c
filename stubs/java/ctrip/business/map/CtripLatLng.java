/*
 * Stand-in for the host app's map coordinate: a point with the system it is given in (GPS: WGS-84,
 * COMMON: GCJ-02, BAIDU: BD-09).
 */
package ctrip.business.map;

public class CtripLatLng {

    public enum CTLatLngType {
        GPS, COMMON, BAIDU
    }

    public double latitude;
    public double longitude;
    public CTLatLngType coordinateType;

    public CtripLatLng(double latitude, double longitude, CTLatLngType coordinateType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.coordinateType = coordinateType;
    }
}
