package ctrip.android.destination.sender.destination.inter;

import ctrip.android.destination.business.districtEx.GetScheduleFilterResponse;
import ctrip.android.destination.sender.destination.core.BaseSender;
import ctrip.android.destination.sender.destination.core.DataEvent;

/**
 * The schedule services of the travel server.
 */
public class ScheduleSender extends BaseSender {

    public void getScheduleAreaAndTags(DataEvent<GetScheduleFilterResponse> event) {
        send("getScheduleAreaAndTags", GetScheduleFilterResponse.class, event);
    }
}
