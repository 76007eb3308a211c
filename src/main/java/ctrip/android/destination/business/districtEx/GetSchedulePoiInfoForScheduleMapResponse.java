package ctrip.android.destination.business.districtEx;

import ctrip.android.destination.business.districtEx.model.ScheduleMapDayInfoModel;
import java.util.ArrayList;
import java.io.Serializable;

/** x */
public class GetSchedulePoiInfoForScheduleMapResponse implements Serializable {
    public ArrayList<ScheduleMapDayInfoModel> dayInfosList = new ArrayList<ScheduleMapDayInfoModel>();
}
