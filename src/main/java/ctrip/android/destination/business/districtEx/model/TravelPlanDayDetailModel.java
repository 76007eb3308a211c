package ctrip.android.destination.business.districtEx.model;

import java.util.ArrayList;
import java.io.Serializable;

/** One day of a travel plan: its memo and places. */
public class TravelPlanDayDetailModel implements Serializable {
    public int travelPlanNodeId = 0;
    public String departDate = "";
    public String memo = "";
    public String addTravelPlanTip = "";
    public ArrayList<ScheduleDistrictSummaryModel> districtIdInfosList = new ArrayList<ScheduleDistrictSummaryModel>();
    public ArrayList<SchedulePoiDetailModel> poiInfosList = new ArrayList<SchedulePoiDetailModel>();
}
