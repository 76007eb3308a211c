package ctrip.android.destination.schedule.view.editplan.list;

import ctrip.android.destination.schedule.view.editplan.item.PlanItem;

import java.util.ArrayList;

/**
 * The rows of the edit-plan list in order, and the POI rows among them.
 */
public abstract class PlanDataSource {

    public abstract ArrayList<PlanItem> getPlanItems();

    public abstract void setPlanItems(ArrayList<PlanItem> planItems);

    /**
     * This clears the rows that getItemCount and getItem read.
     */
    public abstract void clearItems();

    public abstract int getItemCount();

    public abstract PlanDayItem getItem(int index);

    /**
     * Both indexes are positions in the same ordered rows that getItem reads.
     */
    public abstract void moveItem(int fromIndex, int toIndex);

    public abstract ArrayList<PlanItem> getFilteredPoiItems();

    /**
     * One row as the list shows it; getGroupType tells its kind (1 a day header, 2 a POI).
     */
    public static abstract class PlanDayItem {

        /**
         * This is separate from getGroupType; only the group type's values (1, 2) are described.
         */
        public abstract int getItemType();

        public abstract int getGroupType();

        public abstract String getPoiName();

        public abstract String getLabel();

        public abstract void setLabel(String label);

        public abstract String getDayNumber();

        public abstract void setDistrictSummary(String summary);

        public abstract String getDistrictSummary();

        public abstract String getTitle();
    }
}
