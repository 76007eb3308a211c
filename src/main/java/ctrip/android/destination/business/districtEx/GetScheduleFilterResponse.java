package ctrip.android.destination.business.districtEx;

import ctrip.android.destination.business.districtEx.model.CommonTagInfoModel;
import ctrip.android.destination.business.districtEx.model.DistrictSummaryInfoModel;
import java.util.ArrayList;
import java.io.Serializable;

/** x */
public class GetScheduleFilterResponse implements Serializable {
    public ArrayList<DistrictSummaryInfoModel> districtList = new ArrayList<DistrictSummaryInfoModel>();
    public ArrayList<CommonTagInfoModel> tagList = new ArrayList<CommonTagInfoModel>();
}
