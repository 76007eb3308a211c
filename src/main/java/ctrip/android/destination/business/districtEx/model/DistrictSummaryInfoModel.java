package ctrip.android.destination.business.districtEx.model;

import java.io.Serializable;

/** A district offered on the trip-demand screen. */
public class DistrictSummaryInfoModel implements Serializable {
    public int districtId = 0;
    public String name = "";
    public String distance = "";
    public String imgUrl = "";
}
