package ctrip.android.destination.business.districtEx;

import ctrip.android.destination.business.districtEx.model.CommonTagInfoModel;
import ctrip.android.destination.business.districtEx.model.DistrictSummaryInfoModel;
import java.util.ArrayList;
import java.io.Serializable;

/** Server response of getScheduleAreaAndTags: the districts and theme tags of the trip-demand screen. */
public class GetScheduleFilterResponse implements Serializable {
    public ArrayList<DistrictSummaryInfoModel> districtList = new ArrayList<DistrictSummaryInfoModel>();
    public ArrayList<CommonTagInfoModel> tagList = new ArrayList<CommonTagInfoModel>();
}
