package ctrip.android.destination.business.districtEx;

import java.io.Serializable;

/** Server response of queryFileUpdates. */
public class QueryFileUpdatesResponse implements Serializable {
    public String fileHash = "";
    public String fileUrl = "";
}
