/*
 * Adds two flags to the search POI list item it extends, selected and in-line, both false until
 * set.
 */
package ctrip.android.destination.schedule.model;

import ctrip.android.destination.business.districtEx.model.SearchPoiListItemModel;

public class ScheduleTravelViewModel  extends SearchPoiListItemModel {

    public boolean hasSelected = false;
    public boolean isInLine = false;

    public ScheduleTravelViewModel() {

    }

}
