package ctrip.android.destination.business.districtEx.model;

import java.io.Serializable;
import java.util.ArrayList;

/** A category of the city picker, with its city groups and the cities chosen in it. */
public class ScheduleCategoryInfoModel implements Serializable {
    public int cid = 0;
    public String name = "";
    public ArrayList<ScheduleGroupInfoModel> groupsList = new ArrayList<ScheduleGroupInfoModel>();
    /**
     * This list is kept apart from the cities inside groupsList, and nothing here keeps the two in
     * step.
     */
    public ArrayList<ScheduleCityInfoModel> hasChosenCitiesList = new ArrayList<ScheduleCityInfoModel>();
    public boolean isSelected = false;
}
