package ctrip.android.destination.business.districtEx;

import java.io.Serializable;

/** Server response of updateTravelPlan and saveScheduleEditMapData: whether the plan was saved, and its id. */
public class UpdateTravelPlanResponse implements Serializable {
    public boolean isSuccess = false;
    /**
     * This stays 0 when the response carries no id.
     */
    public int travelPlanId = 0;
}
