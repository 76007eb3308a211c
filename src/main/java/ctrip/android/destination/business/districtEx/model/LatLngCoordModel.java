package ctrip.android.destination.business.districtEx.model;

import java.io.Serializable;

/** x */
public class LatLngCoordModel implements Serializable {
    public String latitude = "";
    public String longitude = "";
}
