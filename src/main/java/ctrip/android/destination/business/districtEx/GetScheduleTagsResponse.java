package ctrip.android.destination.business.districtEx;

import ctrip.android.destination.business.districtEx.model.CommonTagInfoModel;
import java.util.ArrayList;
import java.io.Serializable;

/** Server response of getScheduleTags. */
public class GetScheduleTagsResponse implements Serializable {
    public ArrayList<CommonTagInfoModel> tagList = new ArrayList<CommonTagInfoModel>();
}
