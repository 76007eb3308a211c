package ctrip.android.destination.business.districtEx.model;

import java.io.Serializable;

/** Id and name of a POI, as sent when saving a schedule or travel plan. */
public class SchedulePoiSummaryModel implements Serializable {
    /**
     * This is the summary sent when saving; the full details come back as SchedulePoiDetailModel.
     */
    public int globalPoiId = 0;
    public String poiName = "";
    public boolean isTravelPlanUserAdd = false;
}
