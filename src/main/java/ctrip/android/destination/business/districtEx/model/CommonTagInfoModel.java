package ctrip.android.destination.business.districtEx.model;

import java.io.Serializable;

/** A theme tag that can be picked. */
public class CommonTagInfoModel implements Serializable {
    public int tagId = 0;
    public String tagName = "";
    /**
     * isSelected is the picker's state, stored on the model and false by default.
     */
    public boolean isSelected = false;
}
