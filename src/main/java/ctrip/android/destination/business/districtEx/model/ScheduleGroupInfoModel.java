package ctrip.android.destination.business.districtEx.model;

import java.util.ArrayList;
import java.io.Serializable;

/** A country group of the city picker with its cities. */
public class ScheduleGroupInfoModel implements Serializable {
    public int gid = 0;
    public String name = "";
    public int viewType = 0;
    public ArrayList<ScheduleCityInfoModel> citiesList = new ArrayList<ScheduleCityInfoModel>();
}
