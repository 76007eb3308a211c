/*
 * Serializable schedule package that holds an id, a note and four lists: detail items for display,
 * POI summaries for reordering, district summaries and integer POI types. Each list starts empty,
 * so a new instance can be iterated without null checks.
 */
package ctrip.android.destination.schedule.model;

import ctrip.android.destination.business.districtEx.model.ScheduleDistrictSummaryModel;

import java.io.Serializable;
import java.util.ArrayList;

public class SchedulePackageUIModel implements Serializable {
    public int packageId = 0;
    public String note = "";
    public ArrayList<ScheduleDetailUIViewModel> uiShowPoiList = new ArrayList<>();
    public ArrayList<SchedulePoiSummaryUIModel> reorderPoiList = new ArrayList<>();
    public ArrayList<ScheduleDistrictSummaryModel> districtList = new ArrayList<>();
    public ArrayList<Integer> poiTypeList = new ArrayList<>();

    public SchedulePackageUIModel() {

    }
}
