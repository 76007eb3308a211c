package ctrip.android.destination.business.districtEx.model;

import java.io.Serializable;

/** A coordinate as latitude and longitude text. */
public class LatLngCoordModel implements Serializable {
    public String latitude = "";
    public String longitude = "";
}
