/*
 * Serializable holder for one selectable item's district id, POI type, name and checked state.
 */
package ctrip.android.destination.schedule.model;

import java.io.Serializable;

public class ScheduleSelectItemModel implements Serializable {
    public int districtId;
    public int poiType;
    public String name="";
    public boolean isChecked = false;
}
