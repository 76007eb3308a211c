package ctrip.android.destination.business.districtEx;

import ctrip.android.destination.business.districtEx.model.SearchPoiListItemModel;

import java.io.Serializable;
import java.util.ArrayList;

/** Server response of getPoisFromUserOrder: the POIs taken from the user's orders. */
public class TravelPlanGetPoisFromUserOrderResponse implements Serializable {
    /**
     * MockDataProvider fills this with a single POI while MockDataSwitch is on.
     */
    public ArrayList<SearchPoiListItemModel> poisList = new ArrayList<SearchPoiListItemModel>();
}
