package ctrip.android.destination.business.districtEx;

import ctrip.android.destination.business.districtEx.model.ScheduleDistrictSummaryModel;
import ctrip.android.destination.business.districtEx.model.SchedulePoiDetailModel;
import java.util.ArrayList;
import java.io.Serializable;

/** Server response of getSchedulePackageInformation: a schedule package with its places. */
public class GetSchedulePackageResponse implements Serializable {
    public int packageId = 0;
    public String note = "";
    public String shareUrl = "";
    public ArrayList<ScheduleDistrictSummaryModel> districtList = new ArrayList<ScheduleDistrictSummaryModel>();
    public ArrayList<SchedulePoiDetailModel> poiList = new ArrayList<SchedulePoiDetailModel>();
}
