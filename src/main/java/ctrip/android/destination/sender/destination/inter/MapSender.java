/*
 * Requests for the plan map screens: each method passes its arguments to BaseSender.send as
 * name-value pairs under the service name. The JSON keys are exactly the quoted strings written
 * here, and the reply class fixes what onSuccess receives.
 */
package ctrip.android.destination.sender.destination.inter;

import ctrip.android.destination.business.districtEx.GetRecommendInfoForScheduleMapResponse;
import ctrip.android.destination.business.districtEx.GetSchedulePoiInfoForScheduleMapResponse;
import ctrip.android.destination.business.districtEx.UpdateTravelPlanResponse;
import ctrip.android.destination.business.districtEx.model.TravelPlanDayUpdateInfoModel;
import ctrip.android.destination.sender.destination.core.BaseSender;
import ctrip.android.destination.sender.destination.core.DataEvent;

import java.util.ArrayList;

/**
 * The plan map services of the travel server.
 */
public class MapSender extends BaseSender {

    /**
     * travelPlanId and mapType are boxed into the varargs and sent as JSON numbers.
     */
    public void getSchedulePoiInfoForScheduleMap(int travelPlanId, int mapType, DataEvent<GetSchedulePoiInfoForScheduleMapResponse> event) {
        send("getSchedulePoiInfoForScheduleMap", GetSchedulePoiInfoForScheduleMapResponse.class, event, "travelPlanId", travelPlanId, "mapType", mapType);
    }

    public void getRecommendInfoForScheduleMap(int recommendType, int dayIndex, int travelPlanId, DataEvent<GetRecommendInfoForScheduleMapResponse> event) {
        send("getRecommendInfoForScheduleMap", GetRecommendInfoForScheduleMapResponse.class, event, "recommendType", recommendType, "dayIndex", dayIndex, "travelPlanId", travelPlanId);
    }

    /**
     * The day list goes into the body as a JSON array of its models. The event comes first here,
     * unlike in the other two methods.
     */
    public void saveScheduleEditMapData(DataEvent<UpdateTravelPlanResponse> event, int travelPlanId, ArrayList<TravelPlanDayUpdateInfoModel> dayInfosList, String requestId, boolean fromMap) {
        send("saveScheduleEditMapData", UpdateTravelPlanResponse.class, event, "travelPlanId", travelPlanId, "dayInfosList", dayInfosList, "requestId", requestId, "fromMap", fromMap);
    }
}
