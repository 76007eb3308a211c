package ctrip.android.destination.business.districtEx.model;

import java.util.ArrayList;
import java.io.Serializable;

/** A category of the city picker with its country groups. */
public class ScheduleCategoryInfoModel implements Serializable {
    public int cid = 0;
    public String name = "";
    public ArrayList<ScheduleGroupInfoModel> groupsList = new ArrayList<ScheduleGroupInfoModel>();
    public ArrayList<ScheduleCityInfoModel> hasChosenCitiesList = new ArrayList<ScheduleCityInfoModel>();
    public boolean isSelected = false;
}
