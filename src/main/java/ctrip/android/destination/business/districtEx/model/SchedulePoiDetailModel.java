/*
 * Holds one POI's details as public fields that start at 0, false, an empty string or an empty
 * object. Position is kept three ways: the latitude and longitude strings, and the two
 * LatLngCoordModel pairs ggCoordModel and gdCoordModel. Every field type is Serializable, so the
 * whole model, tels list included, can go through Java serialization.
 */
package ctrip.android.destination.business.districtEx.model;

import java.io.Serializable;
import java.util.ArrayList;

/** A POI in a schedule package or travel plan, with the details shown for it. */
public class SchedulePoiDetailModel implements Serializable {
    public int globalPoiId = 0;
    public int resourceId = 0;
    public int poiType = 0;
    public String name = "";
    public String ename = "";
    public String distritId = "";
    public String districtName = "";
    public String imgUrl = "";
    public String introduction = "";
    public String latitude = "";
    public String longitude = "";
    public String priceDesc = "";
    public String suggestPlayTime = "";
    public String businessTime = "";
    public int commentCount = 0;
    public String commentScore = "";
    public String poiOrderStatus = "";
    public String poiFromDesc = "";
    public boolean isOverseas = false;
    public boolean poiDistrictHaveOrder = false;
    public LatLngCoordModel ggCoordModel = new LatLngCoordModel();
    public LatLngCoordModel gdCoordModel = new LatLngCoordModel();
    public ArrayList<BaseStringModel> telsList = new ArrayList<BaseStringModel>();
}
