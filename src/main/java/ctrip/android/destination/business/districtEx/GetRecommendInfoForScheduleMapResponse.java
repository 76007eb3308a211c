package ctrip.android.destination.business.districtEx;

import ctrip.android.destination.business.districtEx.model.SchedulePoiDetailModel;

import java.io.Serializable;
import java.util.ArrayList;

/** Server response of getRecommendInfoForScheduleMap: the POIs recommended near a plan on the map. */
public class GetRecommendInfoForScheduleMapResponse implements Serializable {
    /**
     * This starts as an empty list, so callers can iterate it without a null check.
     */
    public ArrayList<SchedulePoiDetailModel> poisList = new ArrayList<SchedulePoiDetailModel>();
}
