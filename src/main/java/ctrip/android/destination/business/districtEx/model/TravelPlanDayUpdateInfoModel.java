package ctrip.android.destination.business.districtEx.model;

import java.util.ArrayList;
import java.io.Serializable;

/** One day of a travel plan as sent when saving it. */
public class TravelPlanDayUpdateInfoModel implements Serializable {
    public int travelPlanNodeId = 0;
    public String departDate = "";
    public String memo = "";
    public ArrayList<SchedulePoiSummaryModel> poisList = new ArrayList<SchedulePoiSummaryModel>();
}
