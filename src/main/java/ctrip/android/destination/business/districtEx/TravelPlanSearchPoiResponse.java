package ctrip.android.destination.business.districtEx;

import ctrip.android.destination.business.districtEx.model.SearchPoiListItemModel;
import java.util.ArrayList;
import java.io.Serializable;

/** Server response of getTravelPlanPoiSearchList: places found by keyword. */
public class TravelPlanSearchPoiResponse implements Serializable {
    public ArrayList<SearchPoiListItemModel> poisList = new ArrayList<SearchPoiListItemModel>();
}
