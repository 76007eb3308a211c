package ctrip.android.destination.business.districtEx.model;

import java.io.Serializable;

/** A place of a package as sent when saving it. */
public class SchedulePoiSummaryModel implements Serializable {
    public int globalPoiId = 0;
    public String poiName = "";
    public boolean isTravelPlanUserAdd = false;
}
