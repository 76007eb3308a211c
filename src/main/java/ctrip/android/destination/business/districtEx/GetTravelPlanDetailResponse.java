package ctrip.android.destination.business.districtEx;

import ctrip.android.destination.business.districtEx.model.TravelPlanDayDetailModel;

import java.io.Serializable;
import java.util.ArrayList;

/** Server response of getTravelPlanDetail: a travel plan with its days and their POIs. */
public class GetTravelPlanDetailResponse implements Serializable {
    public int packageId = 0;
    public String title = "";
    /**
     * days and poiCount are given separately from travelPlanDayDetailsList. Nothing here keeps
     * them equal to its size or its POI total.
     */
    public int days = 0;
    public int poiCount = 0;
    public String shareImageUrl = "";
    public String departDate = "";
    public ArrayList<TravelPlanDayDetailModel> travelPlanDayDetailsList = new ArrayList<TravelPlanDayDetailModel>();
}
