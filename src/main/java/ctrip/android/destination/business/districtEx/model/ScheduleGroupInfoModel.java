package ctrip.android.destination.business.districtEx.model;

import java.io.Serializable;
import java.util.ArrayList;

/** A group of cities in a city picker category; viewType 0 is the group header row, 1 the city grid row. */
public class ScheduleGroupInfoModel implements Serializable {
    public int gid = 0;
    public String name = "";
    /**
     * Only 0 and 1 are described. 0 is also the default, so a group left unset counts as a header
     * row.
     */
    public int viewType = 0;
    public ArrayList<ScheduleCityInfoModel> citiesList = new ArrayList<ScheduleCityInfoModel>();
}
