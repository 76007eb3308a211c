package ctrip.android.destination.business.districtEx.model;

import java.io.Serializable;

/** One district found by a district search. */
public class SearchDistrictItemModel implements Serializable {
    public int districtId = 0;
    public String name = "";
    /**
     * parentName holds text only; no id of the parent is kept.
     */
    public String parentName = "";
}
