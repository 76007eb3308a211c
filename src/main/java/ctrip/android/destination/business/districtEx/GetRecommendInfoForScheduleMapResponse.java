package ctrip.android.destination.business.districtEx;

import ctrip.android.destination.business.districtEx.model.SchedulePoiDetailModel;
import java.util.ArrayList;
import java.io.Serializable;

/** Server response of getRecommendInfoForScheduleMap: places recommended near a day's route. */
public class GetRecommendInfoForScheduleMapResponse implements Serializable {
    public ArrayList<SchedulePoiDetailModel> poisList = new ArrayList<SchedulePoiDetailModel>();
}
