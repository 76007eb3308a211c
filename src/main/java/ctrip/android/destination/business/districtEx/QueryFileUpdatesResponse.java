package ctrip.android.destination.business.districtEx;

import java.io.Serializable;

/** Server response of queryScheduleCityJsonFile: the hash and download address of the newest city data file. */
public class QueryFileUpdatesResponse implements Serializable {
    /**
     * Both start as empty strings until a response fills them in.
     */
    public String fileHash = "";
    public String fileUrl = "";
}
