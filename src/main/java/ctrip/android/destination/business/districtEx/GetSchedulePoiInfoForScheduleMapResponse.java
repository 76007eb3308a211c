package ctrip.android.destination.business.districtEx;

import ctrip.android.destination.business.districtEx.model.ScheduleMapDayInfoModel;
import java.util.ArrayList;
import java.io.Serializable;

/** Server response of getSchedulePoiInfoForScheduleMap: a plan's places per day for its map. */
public class GetSchedulePoiInfoForScheduleMapResponse implements Serializable {
    public ArrayList<ScheduleMapDayInfoModel> dayInfosList = new ArrayList<ScheduleMapDayInfoModel>();
}
