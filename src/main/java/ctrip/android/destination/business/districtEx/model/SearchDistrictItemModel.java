package ctrip.android.destination.business.districtEx.model;

import java.io.Serializable;

/** A city found by the city search. */
public class SearchDistrictItemModel implements Serializable {
    public int districtId = 0;
    public String name = "";
    public String parentName = "";
}
