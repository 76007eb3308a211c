package ctrip.android.destination.business.districtEx;

import java.io.Serializable;

/** x */
public class UpdateTravelPlanResponse implements Serializable {
    public boolean isSuccess = false;
    public int travelPlanId = 0;
}
