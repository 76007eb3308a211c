package ctrip.android.destination.business.districtEx;

import java.io.Serializable;

/** x */
public class UpdateSchedulePackageResponse implements Serializable {
    public boolean isSuccess = false;
}
