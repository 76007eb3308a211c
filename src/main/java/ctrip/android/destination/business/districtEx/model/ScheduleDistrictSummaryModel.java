package ctrip.android.destination.business.districtEx.model;

import java.io.Serializable;

/** A district of a schedule package. */
public class ScheduleDistrictSummaryModel implements Serializable {
    public int districtId = 0;
    public String districtName = "";
}
