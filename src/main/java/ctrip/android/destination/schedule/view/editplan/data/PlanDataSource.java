/*
 * Declares an ordered list of plan entries that can be read by position and reordered by moving
 * one entry. Each entry has an index, a numeric type and editable text fields such as memo,
 * subtitle, district names and title.
 */
package ctrip.android.destination.schedule.view.editplan.data;

import ctrip.android.destination.schedule.view.editplan.item.PlanEntryItem;

import java.util.ArrayList;

public abstract class PlanDataSource {

   public abstract ArrayList<PlanEntryItem> getEntries();

   public abstract int getCount();

   public abstract PlanEntry getEntry(int position);

   /**
    * The entry at position is taken out and ends up at newPosition in the resulting list.
    */
   public abstract void moveEntry(int position, int newPosition);

   public static abstract class PlanEntry {
      public abstract int getIndex();

      public abstract int getType();

      public abstract String getName();



      public abstract String getMemo();

      public abstract void setMemo(String memo);



      public abstract void setSubtitle(String subtitle);

      public abstract String getSubtitle();

      public abstract String getDesc();

      public abstract void setDistrictNames(String districtNames);

      public abstract String getDistrictNames();


      public abstract void setTitle(String title);

      public abstract String getTitle();
   }
}
