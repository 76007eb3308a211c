package ctrip.android.destination.business.districtEx.model;

import java.io.Serializable;

/** A city that can be picked in the city picker. */
public class ScheduleCityInfoModel implements Serializable {
    public int cid = 0;
    public String name = "";
    /**
     * These are two separate flags, and nothing here stops both from being true.
     */
    public boolean isSelected = false;
    public boolean isExcluded = false;
}
