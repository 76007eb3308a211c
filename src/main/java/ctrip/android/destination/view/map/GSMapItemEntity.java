package ctrip.android.destination.view.map;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import ctrip.business.map.CtripLatLng;
import ctrip.business.map.CtripMarker;

/**
 * A place shown on a map: its id, its GCJ-02 ("Mars") and Google (WGS-84) coordinates, 0 for none,
 * and the marker it has on the map. It travels in the markers' Bundles, which are never marshalled.
 */
public class GSMapItemEntity implements Parcelable {

    private int itemID;
    /**
     * A coordinate of 0 means none is known.
     */
    private double marsLat, marsLon, googleLat, googleLon;
    private CtripMarker marker;

    public int getItemID() {
        return itemID;
    }

    public void setItemID(int itemID) {
        this.itemID = itemID;
    }

    public double getMarsLat() {
        return marsLat;
    }

    public void setMarsLat(double marsLat) {
        this.marsLat = marsLat;
    }

    public double getMarsLon() {
        return marsLon;
    }

    public void setMarsLon(double marsLon) {
        this.marsLon = marsLon;
    }

    public double getGoogleLat() {
        return googleLat;
    }

    public void setGoogleLat(double googleLat) {
        this.googleLat = googleLat;
    }

    public double getGoogleLon() {
        return googleLon;
    }

    public void setGoogleLon(double googleLon) {
        this.googleLon = googleLon;
    }

    public CtripMarker getMarker() {
        return marker;
    }

    public void setMarker(CtripMarker marker) {
        this.marker = marker;
    }

    /** The Mars point in the Baidu map's BD-09 system; (0, 0) stays (0, 0). */
    public LatLng getBaiduLatLngFromMarsSystem() {
        return toBaidu(marsLat, marsLon, CoordinateConverter.CoordType.COMMON);
    }

    /** The Google point in the Baidu map's BD-09 system; (0, 0) stays (0, 0). */
    public LatLng getBaiduLatLngFromGoogleSystem() {
        return toBaidu(googleLat, googleLon, CoordinateConverter.CoordType.GPS);
    }

    public CtripLatLng getCtripLatLngFromBaiduSystem() {
        // This is built from the Mars coordinates, not the Google ones; a missing point stays (0,
        // 0).
        LatLng latLng = getBaiduLatLngFromMarsSystem();
        return new CtripLatLng(latLng.latitude, latLng.longitude, CtripLatLng.CTLatLngType.BAIDU);
    }

    private static LatLng toBaidu(double lat, double lon, CoordinateConverter.CoordType type) {
        // (0, 0) means "no point", and converting it would move it away from zero, so it is
        // returned as is.
        if (lat == 0 && lon == 0) {
            return new LatLng(0, 0);
        }
        // COMMON takes GCJ-02 input and GPS takes WGS-84; both give BD-09.
        return new CoordinateConverter().from(type).coord(new LatLng(lat, lon)).convert();
    }

    @Override
    public int describeContents() {
        // No file descriptors are held.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id and then the four coordinates are written in this order; the marker is not
        // written.
        dest.writeInt(itemID);
        dest.writeDouble(marsLat);
        dest.writeDouble(marsLon);
        dest.writeDouble(googleLat);
        dest.writeDouble(googleLon);
    }
}
