package ctrip.android.destination.business.districtEx;

import ctrip.android.destination.business.districtEx.model.SearchPoiListItemModel;

import java.io.Serializable;
import java.util.ArrayList;

/** Server response of getTravelPlanPoiSearchList: the POIs that match the keyword. */
public class TravelPlanSearchPoiResponse implements Serializable {
    /**
     * This starts as an empty list, so a keyword with no matches leaves it empty.
     */
    public ArrayList<SearchPoiListItemModel> poisList = new ArrayList<SearchPoiListItemModel>();
}
