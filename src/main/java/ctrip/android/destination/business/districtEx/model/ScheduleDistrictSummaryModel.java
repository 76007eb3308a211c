package ctrip.android.destination.business.districtEx.model;

import java.io.Serializable;

/** Id and name of a district in a schedule or travel plan. */
public class ScheduleDistrictSummaryModel implements Serializable {
    /**
     * This model is used both per day (districtIdInfosList) and for a whole package.
     */
    public int districtId = 0;
    public String districtName = "";
}
