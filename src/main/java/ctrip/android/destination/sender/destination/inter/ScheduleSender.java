package ctrip.android.destination.sender.destination.inter;

import ctrip.android.destination.business.districtEx.CancelSchedulePackageResponse;
import ctrip.android.destination.business.districtEx.GetScheduleFilterResponse;
import ctrip.android.destination.business.districtEx.GetSchedulePackageResponse;
import ctrip.android.destination.business.districtEx.GetScheduleTagsResponse;
import ctrip.android.destination.business.districtEx.QueryFileUpdatesResponse;
import ctrip.android.destination.business.districtEx.SearchDistrictsResponse;
import ctrip.android.destination.business.districtEx.SearchPoiListResponse;
import ctrip.android.destination.business.districtEx.UpdateSchedulePackageResponse;
import ctrip.android.destination.business.districtEx.model.SchedulePoiSummaryModel;
import ctrip.android.destination.business.districtEx.GetTravelPlanDetailResponse;
import ctrip.android.destination.business.districtEx.TravelPlanSearchPoiResponse;
import ctrip.android.destination.business.districtEx.UpdateTravelPlanResponse;
import ctrip.android.destination.business.districtEx.model.TravelPlanDayUpdateInfoModel;
import ctrip.android.destination.sender.destination.core.BaseSender;
import ctrip.android.destination.sender.destination.core.DataEvent;

import java.util.ArrayList;

/**
 * The schedule services of the travel server.
 */
public class ScheduleSender extends BaseSender {

    public void getScheduleAreaAndTags(DataEvent<GetScheduleFilterResponse> event) {
        send("getScheduleAreaAndTags", GetScheduleFilterResponse.class, event);
    }

    public void queryScheduleCityJsonFile(DataEvent<QueryFileUpdatesResponse> event, int fileType, String fileHash) {
        send("queryScheduleCityJsonFile", QueryFileUpdatesResponse.class, event, "fileType", fileType, "fileHash", fileHash);
    }

    public void doScheduleCitySearch(DataEvent<SearchDistrictsResponse> event, String keyword, int pageIndex, int pageSize) {
        send("doScheduleCitySearch", SearchDistrictsResponse.class, event, "keyword", keyword, "pageIndex", pageIndex, "pageSize", pageSize);
    }

    public void getScheduleTags(DataEvent<GetScheduleTagsResponse> event, String cityIds, int offset, int count) {
        send("getScheduleTags", GetScheduleTagsResponse.class, event, "cityIds", cityIds, "offset", offset, "count", count);
    }

    public void getSchedulePackageInformation(DataEvent<GetSchedulePackageResponse> event, int packageId) {
        send("getSchedulePackageInformation", GetSchedulePackageResponse.class, event, "packageId", packageId);
    }

    public void cancelSchedule(DataEvent<CancelSchedulePackageResponse> event, int packageId, String requestId) {
        send("cancelSchedule", CancelSchedulePackageResponse.class, event, "packageId", packageId, "requestId", requestId);
    }

    public void updateSchedulePackageInformation(DataEvent<UpdateSchedulePackageResponse> event, int packageId, String note, String requestId, ArrayList<SchedulePoiSummaryModel> poiList) {
        send("updateSchedulePackageInformation", UpdateSchedulePackageResponse.class, event, "packageId", packageId, "note", note, "requestId", requestId, "poiList", poiList);
    }

    /** Places of a district and type whose names hold the keyword (all for ""), a page at a time from page 1. */
    public void getPoiSearchList(DataEvent<SearchPoiListResponse> event, String keyword, int pageIndex, int pageSize, int poiType, int districtId, int sortType) {
        send("getPoiSearchList", SearchPoiListResponse.class, event, "keyword", keyword, "pageIndex", pageIndex, "pageSize", pageSize, "poiType", poiType, "districtId", districtId, "sortType", sortType);
    }

    public void getTravelPlanDetail(DataEvent<GetTravelPlanDetailResponse> event, int travelPlanId) {
        send("getTravelPlanDetail", GetTravelPlanDetailResponse.class, event, "travelPlanId", travelPlanId);
    }

    public void updateTravelPlan(DataEvent<UpdateTravelPlanResponse> event, int travelPlanId, String travelPlanName, ArrayList<TravelPlanDayUpdateInfoModel> dayUpdateInfos, String token) {
        send("updateTravelPlan", UpdateTravelPlanResponse.class, event, "travelPlanId", travelPlanId, "travelPlanName", travelPlanName, "dayUpdateInfos", dayUpdateInfos, "token", token);
    }

    public void getTravelPlanPoiSearchList(DataEvent<TravelPlanSearchPoiResponse> event, String keyword, String districtIds, int count, String poiTypes) {
        send("getTravelPlanPoiSearchList", TravelPlanSearchPoiResponse.class, event, "keyword", keyword, "districtIds", districtIds, "count", count, "poiTypes", poiTypes);
    }
}
