/*
 * Serializable display record for one schedule item: ids, name, image, introduction, distance and
 * POI type, defaulting to zero or empty strings.
 */
package ctrip.android.destination.schedule.model;

import java.io.Serializable;

public class ScheduleDetailUIViewModel implements Serializable {
    public int globalPoiId = 0;
    public int resourceId = 0;
    public String name = "";
    public String imgUrl = "";
    public String introduction = "";
    /**
     * Unlike the other fields, this stays null until a caller assigns it.
     */
    public ScheduleDetailViewType viewType;
    public double distance = 0;
    public int poiType = 0;
    public String getIntroduction() {
        return introduction;
    }

    public ScheduleDetailUIViewModel() {

    }
}
