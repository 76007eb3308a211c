package ctrip.android.destination.sender.destination.inter;

import ctrip.android.destination.business.districtEx.GetScheduleFilterResponse;
import ctrip.android.destination.business.districtEx.GetScheduleTagsResponse;
import ctrip.android.destination.business.districtEx.QueryFileUpdatesResponse;
import ctrip.android.destination.business.districtEx.SearchDistrictsResponse;
import ctrip.android.destination.sender.destination.core.BaseSender;
import ctrip.android.destination.sender.destination.core.DataEvent;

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
}
