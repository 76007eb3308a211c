package ctrip.android.destination.business.districtEx.model;

import java.io.Serializable;
import java.util.ArrayList;

/** One day of a travel plan on the map: its node id, date and POIs. */
public class ScheduleMapDayInfoModel implements Serializable {
    public int travelPlanNodeId = 0;
    /**
     * This is the date as the server sends it; ScheduleDateUtils.formatDate can reformat it.
     */
    public String departDate = "";
    public ArrayList<SchedulePoiDetailModel> poisList = new ArrayList<SchedulePoiDetailModel>();
}
