/*
 * Holds one list row. viewType decides which fields matter, and for point rows the activity reads
 * poiType together with resourceId or globalPoiId to pick the detail page.
 */
package ctrip.android.destination.schedule.view.travelplanlist;

import ctrip.android.destination.business.districtEx.model.LatLngCoordModel;

import java.io.Serializable;

public class TravelPlanListItemUIModel implements Serializable {

    public TravelPlanListViewType viewType;//列表中的item的类型

    public int globalPoiId = 0;
    public int resourceId = 0;
    public int poiType = 0;
    public String name = "";
    public String suggestPlayTime = "";
    public String longitude = "";
    public String latitude = "";
    public String introduction = "";
    /**
     * Both coordinate models start as freshly constructed objects rather than null, alongside the
     * plain longitude and latitude strings.
     */
    public LatLngCoordModel ggCoordModel = new LatLngCoordModel();
    public LatLngCoordModel gdCoordModel = new LatLngCoordModel();

    public String headerLabel;
    public String headerDesc;
    public String memo;
    public String imgUrl = "";
    public String priceDesc = "";

    public double distance;
    public boolean isOverseas = false;
}
