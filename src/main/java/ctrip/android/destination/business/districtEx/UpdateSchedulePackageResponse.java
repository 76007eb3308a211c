package ctrip.android.destination.business.districtEx;

import java.io.Serializable;

/** Server response of updateSchedulePackageInformation: whether the package was saved. */
public class UpdateSchedulePackageResponse implements Serializable {
    /**
     * This stays false unless set, so an unfilled response counts as not saved.
     */
    public boolean isSuccess = false;
}
