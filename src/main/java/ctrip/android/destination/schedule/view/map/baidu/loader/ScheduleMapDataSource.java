package ctrip.android.destination.schedule.view.map.baidu.loader;

import ctrip.android.destination.schedule.view.map.baidu.models.ScheduleMapItemModel;

import java.util.ArrayList;

/**
 * Loads what the plan maps show and takes recommendation markers off the map.
 */
public interface ScheduleMapDataSource {

    /** The plan's places per day; mapType 0 is the route map, 1 the editable plan map. */
    void loadPoiInfo(int planId, int mapType);

    /** Recommendations (type 2 hotels, 4 food) near the route of the day (0: all days). */
    void loadRecommendInfo(int recommendType, int dayIndex, int planId);

    void removeMarkers(ArrayList<ScheduleMapItemModel> items);
}
