package ctrip.android.destination.business.districtEx;

import ctrip.android.destination.business.districtEx.model.CommonTagInfoModel;
import ctrip.android.destination.business.districtEx.model.DistrictSummaryInfoModel;

import java.io.Serializable;
import java.util.ArrayList;

/** Server response of getScheduleAreaAndTags: the districts and tags offered as schedule filters. */
public class GetScheduleFilterResponse implements Serializable {
    /**
     * The two lists start empty and are filled independently, so either may stay empty.
     */
    public ArrayList<DistrictSummaryInfoModel> districtList = new ArrayList<DistrictSummaryInfoModel>();
    public ArrayList<CommonTagInfoModel> tagList = new ArrayList<CommonTagInfoModel>();
}
