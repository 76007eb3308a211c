package ctrip.android.destination.business.districtEx.model;

import java.io.Serializable;
import java.util.ArrayList;

/** One day of a travel plan: its POIs, memo, date and districts. */
public class TravelPlanDayDetailModel implements Serializable {
    public int travelPlanNodeId = 0;
    public String departDate = "";
    public String memo = "";
    public String addTravelPlanTip = "";
    /**
     * Each entry is an id plus a name, and both lists start empty.
     */
    public ArrayList<ScheduleDistrictSummaryModel> districtIdInfosList = new ArrayList<ScheduleDistrictSummaryModel>();
    public ArrayList<SchedulePoiDetailModel> poiInfosList = new ArrayList<SchedulePoiDetailModel>();
}
