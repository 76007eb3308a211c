/*
 * The two display kinds a schedule detail item can take.
 */
package ctrip.android.destination.schedule.model;

public enum ScheduleDetailViewType {
    POI_TYPE,
    DISTANCE_TYPE
}
