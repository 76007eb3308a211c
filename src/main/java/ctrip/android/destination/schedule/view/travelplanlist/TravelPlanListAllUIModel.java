/*
 * Holds a whole plan for the list screen: package id, title, day and point counts, and its display
 * rows, all starting empty or zero.
 */
package ctrip.android.destination.schedule.view.travelplanlist;

import java.io.Serializable;
import java.util.ArrayList;

public class TravelPlanListAllUIModel implements Serializable {
    public int packageId = 0;
    public String title = "";
    public int days = 0;//计划的天数
    public int poiCount = 0;//行程中点总数
    public ArrayList<TravelPlanListItemUIModel> uiShowPoiList = new ArrayList<>();
}
