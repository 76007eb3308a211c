package ctrip.android.destination.business.districtEx.model;

import java.io.Serializable;

/** A district offered as a schedule filter. */
public class DistrictSummaryInfoModel implements Serializable {
    public int districtId = 0;
    public String name = "";
    /**
     * distance holds display text, not a number to compute with.
     */
    public String distance = "";
    public String imgUrl = "";
}
