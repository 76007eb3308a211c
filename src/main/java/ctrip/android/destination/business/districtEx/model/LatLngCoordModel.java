package ctrip.android.destination.business.districtEx.model;

import java.io.Serializable;

/** A latitude/longitude pair, as decimal strings. */
public class LatLngCoordModel implements Serializable {
    /**
     * The coordinates are kept as strings, so callers must parse them and handle the empty
     * default.
     */
    public String latitude = "";
    public String longitude = "";
}
