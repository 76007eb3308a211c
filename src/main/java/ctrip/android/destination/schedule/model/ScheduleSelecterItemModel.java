/*
 * Serializable selectable entry with an id, a name and a checked flag that starts unchecked.
 */
package ctrip.android.destination.schedule.model;

import java.io.Serializable;

public class ScheduleSelecterItemModel implements Serializable {
    public int id;
    public String name = "";
    public boolean isChecked = false;

    public ScheduleSelecterItemModel() {

    }
}
