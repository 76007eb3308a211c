package ctrip.android.destination.schedule.view.editplan.mock;

import ctrip.android.destination.business.districtEx.TravelPlanGetPoisFromUserOrderResponse;
import ctrip.android.destination.business.districtEx.model.SearchPoiListItemModel;

/**
 * Fixed data used while MockDataSwitch is on.
 */
public class MockDataProvider {

    /** One booked place, as the user-order request would answer it. */
    public static TravelPlanGetPoisFromUserOrderResponse getMockResponse() {
        // A new response is built on every call, so callers may change it freely.
        TravelPlanGetPoisFromUserOrderResponse response = new TravelPlanGetPoisFromUserOrderResponse();
        SearchPoiListItemModel poi = new SearchPoiListItemModel();
        poi.globalPoiId = 1;
        poi.name = "测试旅行地";
        poi.commentScore = "0";
        // This is set to true, as for a place taken from the user's orders.
        poi.poiDistrictHaveOrder = true;
        response.poisList.add(poi);
        return response;
    }
}
