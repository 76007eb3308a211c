package ctrip.android.destination.business.districtEx;

import ctrip.android.destination.business.districtEx.model.SearchPoiListItemModel;
import java.util.ArrayList;
import java.io.Serializable;

/** x */
public class TravelPlanGetPoisFromUserOrderResponse implements Serializable {
    public ArrayList<SearchPoiListItemModel> poisList = new ArrayList<SearchPoiListItemModel>();
}
