package ctrip.android.destination.business.districtEx;

import java.io.Serializable;

/** x */
public class CancelSchedulePackageResponse implements Serializable {
    public boolean isSuccess = false;
}
