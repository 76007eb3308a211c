/*
 * Carries one schedule package as plain public fields: its id, note and share link, with its
 * districts and its POIs in two separate lists, each field starting at 0, an empty string or an
 * empty list.
 */
package ctrip.android.destination.business.districtEx;

import ctrip.android.destination.business.districtEx.model.ScheduleDistrictSummaryModel;
import ctrip.android.destination.business.districtEx.model.SchedulePoiDetailModel;

import java.io.Serializable;
import java.util.ArrayList;

/** Server response of getSchedulePackageInformation: one schedule package with its districts and POIs. */
public class GetSchedulePackageResponse implements Serializable {
    public int packageId = 0;
    public String note = "";
    public String shareUrl = "";
    public ArrayList<ScheduleDistrictSummaryModel> districtList = new ArrayList<ScheduleDistrictSummaryModel>();
    public ArrayList<SchedulePoiDetailModel> poiList = new ArrayList<SchedulePoiDetailModel>();
}
