package ctrip.android.destination.business.districtEx;

import ctrip.android.destination.business.districtEx.model.SearchPoiListItemModel;
import java.util.ArrayList;
import java.io.Serializable;

/** Server response of getPoisFromUserOrder: the places of the user's orders. */
public class TravelPlanGetPoisFromUserOrderResponse implements Serializable {
    public ArrayList<SearchPoiListItemModel> poisList = new ArrayList<SearchPoiListItemModel>();
}
