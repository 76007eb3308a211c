package ctrip.android.destination.business.districtEx.model;

import java.io.Serializable;
import java.util.ArrayList;

/** One day of a travel plan as sent when saving it: the day's node id, date, memo and POIs in order. */
public class TravelPlanDayUpdateInfoModel implements Serializable {
    /**
     * This is the write side of TravelPlanDayDetailModel. Only the node id, date, memo and POI
     * summaries are sent back.
     */
    public int travelPlanNodeId = 0;
    public String departDate = "";
    public String memo = "";
    public ArrayList<SchedulePoiSummaryModel> poisList = new ArrayList<SchedulePoiSummaryModel>();
}
