package ctrip.android.destination.business.districtEx;

import java.io.Serializable;

/** Server response of cancelSchedule: whether the schedule package was deleted. */
public class CancelSchedulePackageResponse implements Serializable {
    /**
     * This stays false unless set, so an unfilled response counts as not deleted.
     */
    public boolean isSuccess = false;
}
