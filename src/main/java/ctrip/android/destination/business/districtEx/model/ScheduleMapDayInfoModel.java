package ctrip.android.destination.business.districtEx.model;

import java.util.ArrayList;
import java.io.Serializable;

/** One day of a plan's map: its places. */
public class ScheduleMapDayInfoModel implements Serializable {
    public int travelPlanNodeId = 0;
    public String departDate = "";
    public ArrayList<SchedulePoiDetailModel> poisList = new ArrayList<SchedulePoiDetailModel>();
}
