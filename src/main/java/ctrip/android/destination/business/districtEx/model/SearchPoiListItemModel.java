/*
 * Holds one POI search hit as public fields that start at 0, false, an empty string or an empty
 * object. Unlike SchedulePoiDetailModel, it has districtId as an int, imageUrl, resourceType and
 * ranking and label texts. It has no latitude or longitude strings, so its position is only in
 * ggCoordModel and gdCoordModel.
 */
package ctrip.android.destination.business.districtEx.model;

import java.io.Serializable;
import java.util.ArrayList;

/** A POI found by a POI search. */
public class SearchPoiListItemModel implements Serializable {
    public int globalPoiId = 0;
    public int districtId = 0;
    public int resourceId = 0;
    public int resourceType = 0;
    public int commentCount = 0;
    public String commentScore = "";
    public String name = "";
    public String ename = "";
    public String districtName = "";
    public String imageUrl = "";
    public String suggestPlayTime = "";
    public String rankDesc = "";
    public String foodLabelText = "";
    public String mslLabel = "";
    public String businessTime = "";
    public String fromWhereDesc = "";
    public String priceDesc = "";
    public boolean isOverseas = false;
    public boolean poiDistrictHaveOrder = false;
    public LatLngCoordModel ggCoordModel = new LatLngCoordModel();
    public LatLngCoordModel gdCoordModel = new LatLngCoordModel();
    public ArrayList<BaseStringModel> telsList = new ArrayList<BaseStringModel>();
}
