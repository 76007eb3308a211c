/*
 * Flattens a travel-plan detail response into one list. The list holds a title entry (type 0),
 * then, for each day, a day entry (type 1) followed by that day's POI entries (type 2). Once
 * built, every entry is numbered by its position, and each POI gets its distance from the entry
 * before it. getEntries returns the same list object that moveEntry reorders, so callers and this
 * class share one list.
 */
package ctrip.android.destination.schedule.view.editplan.data;

import android.support.annotation.NonNull;
import android.util.Log;

import ctrip.android.destination.business.districtEx.GetTravelPlanDetailResponse;
import ctrip.android.destination.business.districtEx.model.SchedulePoiDetailModel;
import ctrip.android.destination.business.districtEx.model.TravelPlanDayDetailModel;
import ctrip.android.destination.schedule.view.editplan.item.PlanEntryItem;
import ctrip.android.destination.schedule.view.editplan.util.PlanUtils;

import java.util.ArrayList;

public class PlanDataSourceImpl extends PlanDataSource {
   ArrayList<PlanEntryItem> entries = new ArrayList<>();

   public PlanDataSourceImpl(GetTravelPlanDetailResponse response) {
      PlanEntryItem item = new PlanEntryItem();
      item.setType(0);
      item.setTitle(response.title);
      entries.add(item);

      for (int i = 0, dayCount = response.travelPlanDayDetailsList.size(); i < dayCount; i++) {
         TravelPlanDayDetailModel dayDetail = response.travelPlanDayDetailsList.get(i);

         PlanEntryItem dayItem = new PlanEntryItem();
         dayItem.setType(1);
         dayItem.setMemo(dayDetail.memo);
         dayItem.nodeId = dayDetail.travelPlanNodeId;
         // Days are numbered from 1, so the first day's desc is "1" and the third day's is "3".
         dayItem.setDesc(i + 1 + "");

         // Districts come back in visiting order, with consecutive repeats already collapsed.
         ArrayList<String> districts = collectDistricts(dayDetail, dayDetail.poiInfosList.size());

         // Joins the names with " - ", so Shanghai and Beijing give "Shanghai - Beijing". The
         // subtitle is set to the last name and stays unset when the day has no named district.
         StringBuilder sb = new StringBuilder();
         for (int j = 0; j < districts.size(); j++) {
            sb.append(districts.get(j));
            if (j != districts.size() - 1) {
               sb.append(" - ");
            } else {
               dayItem.setSubtitle(districts.get(j));
            }
         }
         dayItem.setDistrictNames(sb.toString());
         entries.add(dayItem);

         // POI entries are appended right after their day entry, which is the layout that the
         // PlanUtils lookups scan over.
         for (int j = 0, poiCount = dayDetail.poiInfosList.size(); j < poiCount; j++) {
            SchedulePoiDetailModel poi = dayDetail.poiInfosList.get(j);
            PlanEntryItem poiItem = new PlanEntryItem();
            poiItem.setType(2);
            poiItem.name = poi.name;
            poiItem.poiId = poi.globalPoiId;
            poiItem.poiType = poi.poiType;
            poiItem.setDistrictId(Integer.valueOf(poi.distritId));
            poiItem.districtName = poi.districtName;
            poiItem.latitude = poi.latitude;
            poiItem.longitude = poi.longitude;
            poiItem.playTime=poi.suggestPlayTime;
            poiItem.setOverseas(poi.isOverseas);
            poiItem.setGgCoord(poi.ggCoordModel);
            poiItem.setGdCoord(poi.gdCoordModel);

            entries.add(poiItem);
         }
      }
      // Numbering runs only after every entry exists, so each index equals its position at
      // construction.
      renumber();
      PlanUtils.updateDistances(entries);
   }

   @NonNull
   private ArrayList<String> collectDistricts(TravelPlanDayDetailModel dayDetail, int poiCount) {
      ArrayList<String> districts = new ArrayList<>();

      String lastDistrict = "";
      // Collapses only consecutive repeats, so A, B, A stays three entries. A null name is left
      // out.
      for (int j = 0; j < dayDetail.poiInfosList.size(); j++) {
         SchedulePoiDetailModel poi = dayDetail.poiInfosList.get(j);
         String districtName = poi.districtName;
         if (districtName != null && !lastDistrict.equals(districtName)) {
            districts.add(districtName);
            if (districtName != null) {
               lastDistrict = districtName;
            }
         }
      }
      return districts;
   }

   /**
    * Stores each entry's list position as its index.
    */
   private void renumber() {
      for (int n = 0, count = entries.size(); n < count; n++) {
         entries.get(n).setIndex(n);
      }
   }

   @Override
   public ArrayList<PlanEntryItem> getEntries() {
      return entries;
   }

   @Override
   public int getCount() {
      return entries.size();
   }

   @Override
   public PlanEntry getEntry(int position) {
      return entries.get(position);
   }

   @Override
   public void moveEntry(int position, int newPosition) {
      // Removal shifts later entries down before the insert. moveEntry(1, 3) on A B C D gives A C
      // D B, with B at position 3.
      PlanEntryItem entry = entries.remove(position);
      entries.add(newPosition, entry);
      // Distances depend on neighbours, so they are recomputed after every move.
      PlanUtils.updateDistances(entries);
      logIds();
   }

   /**
    * Writes the stored index of each entry to the error log, in list order.
    */
   private void logIds() {
      for (int i = 0, len = entries.size(); i < len; i++) {
         Log.e("robin", "id = " + entries.get(i).getIndex());
      }
   }
}
