package ctrip.android.destination.business.districtEx;

import ctrip.android.destination.business.districtEx.model.ScheduleMapDayInfoModel;

import java.io.Serializable;
import java.util.ArrayList;

/** Server response of getSchedulePoiInfoForScheduleMap: the plan's POIs day by day, for the map. */
public class GetSchedulePoiInfoForScheduleMapResponse implements Serializable {
    /**
     * There is one entry per plan day, kept in the order received. The list is empty until filled.
     */
    public ArrayList<ScheduleMapDayInfoModel> dayInfosList = new ArrayList<ScheduleMapDayInfoModel>();
}
