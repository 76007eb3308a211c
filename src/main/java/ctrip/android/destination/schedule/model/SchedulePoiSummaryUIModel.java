/*
 * Serializable POI summary with id, name and a flag for whether the user added it, false by
 * default.
 */
package ctrip.android.destination.schedule.model;

import java.io.Serializable;

public class SchedulePoiSummaryUIModel implements Serializable {
    public int globalPoiId = 0;
    public String poiName = "";
    public boolean isTravelPlanUserAdd = false;

    public SchedulePoiSummaryUIModel() {

    }
}
