package ctrip.android.destination.business.districtEx;

import java.io.Serializable;

/** Server response of cancelSchedule: whether the package was cancelled. */
public class CancelSchedulePackageResponse implements Serializable {
    public boolean isSuccess = false;
}
