package ctrip.android.destination.business.districtEx.model;

import java.io.Serializable;

/** x */
public class ScheduleDistrictSummaryModel implements Serializable {
    public int districtId = 0;
    public String districtName = "";
}
