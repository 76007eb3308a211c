package ctrip.android.destination.business.districtEx;

import ctrip.android.destination.business.districtEx.model.CommonTagInfoModel;

import java.io.Serializable;
import java.util.ArrayList;

/** Server response of getScheduleTags: the theme tags for the given cities. */
public class GetScheduleTagsResponse implements Serializable {
    /**
     * This starts empty, so no tags yields an empty list, not null.
     */
    public ArrayList<CommonTagInfoModel> tagList = new ArrayList<CommonTagInfoModel>();
}
