/*
 * Static helpers over the flat entry list built by PlanDataSourceImpl: a title entry first, then
 * each day entry followed by its POI entries, told apart by type 0, 1 and 2. They turn the list
 * into server update models and de-duplicated POI and district summaries, and they count days and
 * POIs. They also find an entry's day and that day's POIs, build " - "-joined district sequences
 * and recompute distances between neighbouring POIs. Entries are looked up by reference, not by
 * equality.
 */
package ctrip.android.destination.schedule.view.editplan.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import ctrip.android.destination.business.districtEx.model.ScheduleDistrictSummaryModel;
import ctrip.android.destination.business.districtEx.model.SchedulePoiSummaryModel;
import ctrip.android.destination.business.districtEx.model.TravelPlanDayUpdateInfoModel;
import ctrip.android.destination.schedule.util.CityDataLoader;
import ctrip.android.destination.schedule.model.SchedulePoiSummaryUIModel;
import ctrip.android.destination.schedule.model.ScheduleTravelViewModel;
import ctrip.android.destination.schedule.view.editplan.data.PlanDataSource.PlanEntry;
import ctrip.android.destination.schedule.view.editplan.item.PlanEntryItem;

import java.util.ArrayList;
import java.util.List;

public class PlanUtils {
   /**
    * Parses strIndex and adds one, so "3" gives "4". On unparsable or null input the exception is
    * printed and an empty string is returned.
    */
   public static String plusOne(String strIndex) {
      String index = "";
      try {
         index += Integer.valueOf(strIndex) + 1;
      } catch (Exception e) {
         e.printStackTrace();
      }
      return index;
   }

   /**
    * Builds one update model per day, in list order, holding the node id, memo and POIs. A model
    * is added when a day follows a POI or another day, and the last one is added after the loop,
    * so a day without POIs still yields a model. Title, D1, P1, P2, D2 gives [D1 with P1 and P2,
    * D2 with none]. A list holding only the title returns null.
    */
   public static ArrayList<TravelPlanDayUpdateInfoModel> toUpdateModels(ArrayList<PlanEntryItem> entryList) {
      if (entryList.size() == 1) return null;

      ArrayList<TravelPlanDayUpdateInfoModel> result = new ArrayList<>();
      TravelPlanDayUpdateInfoModel model = new TravelPlanDayUpdateInfoModel();
      PlanEntryItem previousEntry = null;
      for (PlanEntryItem entry : entryList) {
         // 0：标题，1：天，2：poi
         if (entry.getType() == 0) continue;

         if (previousEntry != null && previousEntry.getType() == 2 && entry.getType() == 1) {
            result.add(model);
         }
         if (previousEntry != null && previousEntry.getType() == 1 && entry.getType() == 1) {
            result.add(model);
         }
         if (entry.getType() == 1) {
            model = new TravelPlanDayUpdateInfoModel();
            model.poisList = new ArrayList<>();
            model.travelPlanNodeId = entry.nodeId;
            model.memo = entry.getMemo();
         } else if (entry.getType() == 2) {
            SchedulePoiSummaryModel poi = new SchedulePoiSummaryModel();
            poi.globalPoiId = entry.poiId;
            poi.poiName = entry.name;
            model.poisList.add(poi);
         }
         previousEntry = entry;
      }
      result.add(model);
      return result;
   }

   /**
    * subList(1, size) skips the title and throws on an empty list. The first entry seen for each
    * non-zero poiId is kept, in list order.
    */
   public static ArrayList<PlanEntryItem> getUniquePois(ArrayList<PlanEntryItem> entryList) {

      ArrayList<PlanEntryItem> pois = new ArrayList<>();
      for (PlanEntryItem entry : entryList.subList(1, entryList.size())) {
         if (entry.poiId != 0) {
            if (!containsPoi(pois, entry)) {
               pois.add(entry);
            }
         }
      }

      return pois;
   }

   /**
    * Works like getUniquePois but keys on district id, so only POI entries, whose id is non-zero,
    * can appear.
    */
   public static ArrayList<PlanEntryItem> getUniqueDistricts(ArrayList<PlanEntryItem> entryList) {
      ArrayList<PlanEntryItem> result = new ArrayList<>();
      for (PlanEntryItem entry : entryList.subList(1, entryList.size())) {
         if (entry.getDistrictId() != 0) {
            if (!containsDistrict(result, entry)) {
               result.add(entry);
            }
         }
      }

      return result;
   }

   public static ArrayList<ScheduleDistrictSummaryModel> toDistrictSummaries(ArrayList<PlanEntryItem> entryList) {
      ArrayList<ScheduleDistrictSummaryModel> summaries = new ArrayList<>();
      ArrayList<PlanEntryItem> list = getUniqueDistricts(entryList);
      for (PlanEntryItem entry : list) {
         ScheduleDistrictSummaryModel districtSummaryModel = new ScheduleDistrictSummaryModel();
         districtSummaryModel.districtId = entry.getDistrictId();
         districtSummaryModel.districtName = entry.districtName;
         summaries.add(districtSummaryModel);
      }

      return summaries;
   }

   public static ArrayList<SchedulePoiSummaryUIModel> toPoiSummaries(ArrayList<PlanEntryItem> entryList) {
      ArrayList<SchedulePoiSummaryUIModel> summaries = new ArrayList<>();
      ArrayList<PlanEntryItem> list = getUniquePois(entryList);
      for (PlanEntryItem entry : list) {
         SchedulePoiSummaryUIModel poiSummaryModel = new SchedulePoiSummaryUIModel();
         poiSummaryModel.globalPoiId = entry.poiId;
         poiSummaryModel.poiName = entry.name;
         summaries.add(poiSummaryModel);
      }

      return summaries;
   }

   /**
    * Splits originalDistricts on " - ", appends the non-empty scanned district names, then
    * collapses consecutive repeats: "A - B" with [B, C] gives [A, B, C]. When there are no scanned
    * districts, the split list is returned without collapsing.
    */
   public static ArrayList<String> mergeDistrictNames(String originalDistricts, List<ScheduleTravelViewModel> scanInDistricts) {
      ArrayList<String> districts = new ArrayList<>();

      ArrayList<String> all = new ArrayList<>();
      if (!TextUtils.isEmpty(originalDistricts)) {
         String[] arr = originalDistricts.split(" - ");
         for (int i = 0; i < arr.length; i++) {
            all.add(arr[i]);
         }
      }

      if (scanInDistricts == null || scanInDistricts.isEmpty()) {
         return all;
      }

      for (int i = 0; i < scanInDistricts.size(); i++) {
         if (!TextUtils.isEmpty(scanInDistricts.get(i).districtName)) {
            all.add(scanInDistricts.get(i).districtName);
         }
      }

      String lastDistrict = "";
      for (int i = 0; i < all.size(); i++) {
         String district = all.get(i);
         if (!lastDistrict.equals(district)) {
            districts.add(district);
            lastDistrict = district;
         }
      }
      return districts;
   }

   /**
    * Reverses the split in mergeDistrictNames: [A, B] gives "A - B", and an empty list gives "".
    */
   public static String joinDistricts(ArrayList<String> districts) {
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < districts.size(); i++) {
         sb.append(districts.get(i));
         if (i != districts.size() - 1) {
            sb.append(" - ");
         }
      }
      return sb.toString();
   }

   /**
    * Returns the final element, or an empty string for a null or empty list.
    */
   public static String lastDistrict(ArrayList<String> districts) {
      String district = "";
      if (districts != null && !districts.isEmpty()) {
         for (int i = 0; i < districts.size(); i++) {
            if (i == districts.size() - 1) {
               district = districts.get(i);
            }
         }
      }

      return district;
   }

   /**
    * Call after reordering so that each index matches the entry's position again.
    */
   public static void renumber(ArrayList<PlanEntryItem> entryList) {
      for (int n = 0, count = entryList.size(); n < count; n++) {
         entryList.get(n).setIndex(n);
      }
   }

   public static int countDays(ArrayList<PlanEntryItem> entryList) {
      int days = 0;
      for (PlanEntryItem entry : entryList) {
         if (entry.getType() == 1) {
            days++;
         }
      }
      return days;
   }

   public static int countPois(ArrayList<PlanEntryItem> entryList) {
      int count = 0;
      for (PlanEntryItem entry : entryList) {
         if (entry.getType() == 2) {
            count++;
         }
      }
      return count;
   }

   /**
    * Only POI entries get a distance. It is the distance from the POI directly before, or -1 when
    * the previous entry is a day or there is none, so the first POI of each day gets -1. Non-POI
    * entries are left unchanged.
    */
   public static void updateDistances(@NonNull ArrayList<PlanEntryItem> entryList) {
      PlanEntryItem previous = null;
      for (PlanEntryItem entry : entryList) {
         if (entry.getType() == 2) {
            if (previous != null && previous.getType() == 2) {
               try {
                  // The current entry's overseas flag chooses the coordinate model for both
                  // points, so both are read from the same system.
                  double curLatitude = Double.valueOf(entry.isOverseas() ? entry.getGgCoord().latitude : entry.getGdCoord().latitude);
                  double curLongitude = Double.valueOf(entry.isOverseas() ? entry.getGgCoord().longitude : entry.getGdCoord().longitude);
                  double preLatitude = Double.valueOf(entry.isOverseas() ? previous.getGgCoord().latitude : previous.getGdCoord().latitude);
                  double preLongitude = Double.valueOf(entry.isOverseas() ? previous.getGgCoord().longitude : previous.getGdCoord().longitude);
                  // If a coordinate fails to parse, the catch sets -1.
                  entry.setDistance(CityDataLoader.calculateDistance(curLatitude, curLongitude, preLatitude, preLongitude));
               } catch (Exception e) {
                  entry.setDistance(-1);
               }
            } else if (previous != null && previous.getType() != 2) {
               entry.setDistance(-1);
            } else {
               entry.setDistance(-1);
            }
         }
         previous = entry;
      }
   }

   /**
    * A linear scan that compares poiId only, so two entries with the same id count as the same
    * POI.
    */
   public static boolean containsPoi(ArrayList<PlanEntryItem> entryList, PlanEntryItem poi) {
      for (PlanEntryItem item : entryList) {
         if (poi.poiId == item.poiId) {
            return true;
         }
      }
      return false;
   }

   public static boolean containsDistrict(ArrayList<PlanEntryItem> entryList, PlanEntryItem model) {
      for (PlanEntryItem item : entryList) {
         if (model.getDistrictId() == item.getDistrictId()) {
            return true;
         }
      }
      return false;

   }

   /**
    * For a day entry, returns its own position. Otherwise, scanning stops before position 0 (the
    * title) and returns the nearest day entry above, or 0 if none is found. An entry not in the
    * list gets size from indexOf, which yields the last day.
    */
   public static int findDayIndex(ArrayList<PlanEntryItem> entryList, PlanEntry entry) {
      int index = indexOf(entryList, entry);
      if (entry.getType() != 1) {
         for (int i = index - 1; i > 0; i--) {
            if (entryList.get(i).getType() == 1) {
               return i;
            }
         }
         return 0;
      } else {
         return index;
      }
   }

   /**
    * Compares by reference and returns entryList.size(), one past the last position, when the
    * entry is absent.
    */
   public static int indexOf(ArrayList<PlanEntryItem> entryList, PlanEntry entry) {
      int i = 0;
      for (PlanEntry candicate : entryList) {
         if (candicate == entry) return i;
         i++;
      }
      return i;
   }

   /**
    * Counts the entries after dayEntry up to the next day entry or the end: D1, P1, P2, D2 gives 2
    * for D1.
    */
   public static int countPoisOfDay(ArrayList<PlanEntryItem> entryList, PlanEntry dayEntry) {
      int index = indexOf(entryList, dayEntry);
      int poiCount = 0;
      for (int i = index + 1; i < entryList.size(); i++) {
         if (entryList.get(i).getType() == 1) break;
         poiCount++;
      }

      return poiCount;
   }

   /**
    * Returns the positions of the same entries counted by countPoisOfDay, as Integers in a raw
    * list.
    */
   public static ArrayList listPoiIndices(ArrayList<PlanEntryItem> entryList, PlanEntry dayEntry) {
      ArrayList poiIndices = new ArrayList<>();
      int index = indexOf(entryList, dayEntry);
      for (int i = index + 1; i < entryList.size(); i++) {
         if (entryList.get(i).getType() == 1) break;
         poiIndices.add(i);
      }

      return poiIndices;
   }

   /**
    * Collects the districts at positions dayIndexOfNode+1 through dayIndexOfNode+poiCount,
    * collapsing consecutive repeats. curEntry's position is treated as absent, so A, X(current), A
    * gives [A]. A null name is added but does not become the last name.
    */
   public static ArrayList<String> getDistrictsInRange(ArrayList<PlanEntryItem> entryList, PlanEntry curEntry, int dayIndexOfNode, int poiCount) {
      ArrayList<String> districts = new ArrayList<>();
      int currentIndex = indexOf(entryList, curEntry);
      String last = "";
      for (int i = dayIndexOfNode + 1; i <= dayIndexOfNode + poiCount; i++) {
         String current;
         if (i == currentIndex) {
            current = last;
         } else {
            current = entryList.get(i).districtName;
            if (!last.equals(current)) {
               districts.add(current);
               if (current != null) {
                  last = current;
               }
            } else {
               last = last;
            }
         }
      }
      return districts;
   }

   /**
    * Like getDistrictsInRange without skipping any position. index + count must stay below
    * nodes.size(), or get throws.
    */
   public static ArrayList<String> getDistrictNamesFrom(ArrayList<PlanEntryItem> nodes, int index, int count) {
      ArrayList<String> districts = new ArrayList<>();
      String last = "";
      for (int i = index + 1; i <= index + count; i++) {
         String current = nodes.get(i).districtName;
         if (!last.equals(current)) {
            districts.add(current);
            if (current != null) {
               last = current;
            }
         } else {
            last = last;
         }
      }
      return districts;
   }
}
