/*
 * Static helpers over the flat list of PlanItem rows behind the edit-plan screen, where
 * getGroupType() tells row kinds apart: group 1 rows open a day and carry its node id, depart date
 * and day number, group 2 rows are POI entries, and group 4 rows end the forward scans. Most
 * lookups first find a row by object identity with indexOfItem and then walk forward or backward
 * from that position. Converters turn the rows into update, district and POI summary models, and
 * calculateDistances writes the distance between consecutive POI rows using the map SDK. The only
 * shared state is the static enabled flag; the rest are string helpers for " - " joined district
 * names and builders of fixed sample responses.
 */
package ctrip.android.destination.schedule.view.editplan.nav;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import ctrip.android.destination.business.districtEx.GetTravelPlanDetailResponse;
import ctrip.android.destination.business.districtEx.TravelPlanGetPoisFromUserOrderResponse;
import ctrip.android.destination.business.districtEx.model.BaseStringModel;
import ctrip.android.destination.business.districtEx.model.ScheduleDistrictSummaryModel;
import ctrip.android.destination.business.districtEx.model.SchedulePoiDetailModel;
import ctrip.android.destination.business.districtEx.model.SchedulePoiSummaryModel;
import ctrip.android.destination.business.districtEx.model.SearchPoiListItemModel;
import ctrip.android.destination.business.districtEx.model.TravelPlanDayDetailModel;
import ctrip.android.destination.business.districtEx.model.TravelPlanDayUpdateInfoModel;
import ctrip.android.destination.schedule.model.SchedulePoiSummaryUIModel;
import ctrip.android.destination.schedule.model.ScheduleTravelViewModel;
import ctrip.android.destination.schedule.view.editplan.item.PlanItem;
import ctrip.android.destination.schedule.view.editplan.list.PlanDataSource.PlanDayItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class EditPlanUtils {
    /**
     * Static flag shared by every caller in the process; it is only read and written through the
     * two accessors below, and no other method here consults it.
     */
    private static boolean enabled;

    public static boolean getEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        EditPlanUtils.enabled = enabled;
    }

    /**
     * Parses text as an int and returns the next value as a string, so "7" gives "8". Null, empty
     * or non-numeric input gives an empty string; for non-numeric input the exception's stack
     * trace is printed first.
     */
    public static String incrementText(String text) {
        int i = 0;
        String s = "";
        if (!TextUtils.isEmpty(text)) {
            try {
                i = Integer.valueOf(text).intValue();
                // int addition wraps, so "2147483647" yields "-2147483648".
                s = s + (i + 1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return s;
    }

    /**
     * Builds one update model per day: each group-1 row opens a new model with its node id and
     * depart date, and each later group-2 row is appended to the current model's poisList. Groups
     * 0, 3 and 4 are skipped. For example, [day1, poiA, footer, day2, poiB] gives two models
     * holding [A] and [B]. Returns null, not an empty list, when uiData is empty.
     */
    public static ArrayList<TravelPlanDayUpdateInfoModel> buildDayUpdateInfos(ArrayList<PlanItem> uiData) {
        ArrayList infoModes = null;
        if(!uiData.isEmpty()) {
            infoModes = new ArrayList();
            // Current day model that group-2 rows are appended to; this first instance is never
            // added to infoModes, and only models built for group-1 rows reach the result.
            TravelPlanDayUpdateInfoModel infoModel = new TravelPlanDayUpdateInfoModel();
            Iterator iterator = uiData.iterator();

            // These nested loops exit only through the return, which runs once the iterator is
            // exhausted.
            while(true) {
                while(true) {
                    while(true) {
                        while(iterator.hasNext()) {
                            PlanItem item = (PlanItem)iterator.next();
                            if(item.getGroupType() != 0 && item.getGroupType() != 3 && item.getGroupType() != 4) {
                                if(item.getGroupType() == 1) {
                                    infoModel = new TravelPlanDayUpdateInfoModel();
                                    infoModel.poisList = new ArrayList();
                                    infoModel.travelPlanNodeId = item.nodeId;
                                    infoModel.departDate = item.getDepartDate();
                                    infoModes.add(infoModel);
                                } else if(item.getGroupType() == 2) {
                                    SchedulePoiSummaryModel poiModel = new SchedulePoiSummaryModel();
                                    // Rows with poiType -999 are sent with globalPoiId 0 and their
                                    // label as the name, and isTravelPlanUserAdd is left at its
                                    // default.
                                    if(item.poiType == -999) {
                                        poiModel.globalPoiId = 0;
                                        poiModel.poiName = item.getLabel();
                                    } else {
                                        poiModel.globalPoiId = item.globalPoiId;
                                        poiModel.poiName = item.poiName;
                                        poiModel.isTravelPlanUserAdd = item.isHighlighted();
                                    }

                                    infoModel.poisList.add(poiModel);
                                }
                            }
                        }

                        return infoModes;
                    }
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Skips the row at index 0, drops rows whose globalPoiId is 0, and keeps only the first row
     * for each id, in list order. Example: [x, A(id 5), B(id 0), C(id 5), D(id 7)] gives [A, D].
     * subList(1, size) throws on an empty list, so uiData needs at least one row.
     */
    public static ArrayList<PlanItem> distinctPois(ArrayList<PlanItem> uiData) {
        ArrayList<PlanItem> distinctDatas = new ArrayList();
        Iterator iterator = uiData.subList(1, uiData.size()).iterator();

        while(iterator.hasNext()) {
            PlanItem data = (PlanItem)iterator.next();
            if(data.globalPoiId != 0 && !containsPoi(distinctDatas, data)) {
                distinctDatas.add(data);
            }
        }

        return distinctDatas;
    }

    /**
     * Same pattern as distinctPois but keyed on getSortIndex(): index 0 is skipped, rows whose
     * sort index is 0 are dropped, and only the first row per sort index is kept.
     */
    public static ArrayList<PlanItem> distinctDistricts(ArrayList<PlanItem> uiData) {
        ArrayList<PlanItem> districts = new ArrayList();
        Iterator iterator = uiData.subList(1, uiData.size()).iterator();

        while(iterator.hasNext()) {
            PlanItem data = (PlanItem)iterator.next();
            if(data.getSortIndex() != 0 && !containsDistrict(districts, data)) {
                districts.add(data);
            }
        }

        return districts;
    }

    /**
     * Linear scan matching on equal globalPoiId, so callers that loop over a list with it do
     * quadratic work.
     */
    public static boolean containsPoi(ArrayList<PlanItem> poiDatas, PlanItem poi) {
        Iterator iterator = poiDatas.iterator();

        PlanItem item;
        do {
            if(!iterator.hasNext()) {
                return false;
            }

            item = (PlanItem)iterator.next();
        } while(poi.globalPoiId != item.globalPoiId);

        return true;
    }

    /**
     * Linear scan matching on equal getSortIndex() values.
     */
    public static boolean containsDistrict(ArrayList<PlanItem> districts, PlanItem district) {
        Iterator iterator = districts.iterator();

        PlanItem item;
        do {
            if(!iterator.hasNext()) {
                return false;
            }

            item = (PlanItem)iterator.next();
        } while(district.getSortIndex() != item.getSortIndex());

        return true;
    }

    /**
     * Turns the distinct district rows into summaries, with districtId taken from getSortIndex().
     * Rows with hasDistrictOrder come first, then the rest, each group in first-seen order.
     * Example: distinct rows P (no order), Q (order), R (no order) give [Q, P, R].
     */
    public static ArrayList<ScheduleDistrictSummaryModel> toDistrictSummaries(ArrayList<PlanItem> uiData) {
        ArrayList<ScheduleDistrictSummaryModel> districts1 = new ArrayList();
        ArrayList districts2 = new ArrayList();
        ArrayList districtsPois = distinctDistricts(uiData);
        Iterator iterator = districtsPois.iterator();

        while(iterator.hasNext()) {
            ScheduleDistrictSummaryModel model = new ScheduleDistrictSummaryModel();
            PlanItem data = (PlanItem)iterator.next();
            model.districtId = data.getSortIndex();
            model.districtName = data.districtName;
            if(data.hasDistrictOrder) {
                districts1.add(model);
            } else {
                districts2.add(model);
            }
        }

        districts1.addAll(districts2);
        return districts1;
    }

    /**
     * Maps each distinct POI row (see distinctPois) to a UI model, copying its id and name and
     * taking isTravelPlanUserAdd from isHighlighted().
     */
    public static ArrayList<SchedulePoiSummaryUIModel> toPoiSummaryUIModels(ArrayList<PlanItem> uiData) {
        ArrayList<SchedulePoiSummaryUIModel> poiUImodels = new ArrayList();
        ArrayList disPois = distinctPois(uiData);
        Iterator iterator = disPois.iterator();

        while(iterator.hasNext()) {
            SchedulePoiSummaryUIModel poi = new SchedulePoiSummaryUIModel();
            PlanItem data = (PlanItem)iterator.next();
            poi.globalPoiId = data.globalPoiId;
            poi.poiName = data.poiName;
            poi.isTravelPlanUserAdd = data.isHighlighted();
            poiUImodels.add(poi);
        }

        return poiUImodels;
    }

    /**
     * Splits districtName on " - " and appends each non-empty districtName from subList.
     * Consecutive duplicates are removed only when subList is non-empty. Example: "A - B" with sub
     * names [B, C, C] gives [A, B, B, C, C], then [A, B, C]. Without a subList, "A - A" comes back
     * as [A, A].
     */
    public static ArrayList<String> mergeDistrictNames(String districtName, List<ScheduleTravelViewModel> subList) {
        ArrayList districtList = new ArrayList();
        ArrayList districtListWithoutRepeat = new ArrayList();
        String[] allNames = null;
        if(!TextUtils.isEmpty(districtName)) {
            allNames = districtName.split(" - ");
            String[] parts = allNames;
            int count = allNames.length;

            for(int index = 0; index < count; ++index) {
                String name = parts[index];
                if(name != null) {
                    districtList.add(name);
                }
            }
        }

        if(subList != null && !subList.isEmpty()) {
            for(int i = 0; i < subList.size(); ++i) {
                if(!TextUtils.isEmpty(subList.get(i).districtName)) {
                    districtList.add(subList.get(i).districtName);
                }
            }

            String previousName = "";

            // drop consecutive duplicates
            for(int j = 0; j < districtList.size(); ++j) {
                // Each name is compared with the one just kept, so A, B, A stays as three entries;
                // only adjacent repeats collapse.
                String itemName = (String)districtList.get(j);
                if(previousName.equals(itemName)) {
                    itemName = previousName;
                } else {
                    districtListWithoutRepeat.add(itemName);
                    if(itemName == null) {
                        itemName = previousName;
                    }
                }

                previousName = itemName;
            }

            return districtListWithoutRepeat;
        } else {
            return districtList;
        }
    }

    /**
     * Appends each non-empty name. The " - " separator is added after a kept name unless that name
     * sits at the list's last index, so ["A", "B"] gives "A - B".
     */
    public static String joinWithSeparator(ArrayList<String> names) {
        StringBuilder sb = new StringBuilder();

        for(int i = 0; i < names.size(); ++i) {
            String district = names.get(i);
            if(!TextUtils.isEmpty(district)) {
                sb.append(district);
                if(i != names.size() - 1) {
                    sb.append(" - ");
                }
            }
        }

        return sb.toString();
    }

    /**
     * Returns the element at the last index, or an empty string for a null or empty list.
     */
    public static String getLastString(ArrayList<String> strings) {
        String lastString = "";
        if(strings != null && !strings.isEmpty()) {
            for(int i = 0; i < strings.size(); ++i) {
                if(i == strings.size() - 1) {
                    lastString = strings.get(i);
                }
            }
        }

        return lastString;
    }

    /**
     * Sets each row's item type to its current position, so it must run again after any insert,
     * delete or move.
     */
    public static void reindexItems(ArrayList<PlanItem> items) {
        for(int i = 0; i < items.size(); ++i) {
            items.get(i).setItemType(i);
        }

    }

    /**
     * Returns the index of the day header that owns dayItem. A group-1 item returns its own index.
     * Otherwise the scan walks backward from just before the item and stops at the first group-1
     * row. If no group-1 row is found, it returns 0. If dayItem is absent, indexOfItem returns
     * size(), so the scan starts from the last row.
     */
    public static int findDayHeaderIndex(ArrayList<PlanItem> items, PlanDayItem dayItem) {
        int index = indexOfItem(items, dayItem);
        if(dayItem.getGroupType() != 1) {
            // The loop stops above 0, so index 0 is never tested; it is still the fallback result.
            for(int i = index - 1; i > 0; --i) {
                if(items.get(i).getGroupType() == 1) {
                    return i;
                }
            }

            return 0;
        } else {
            return index;
        }
    }

    /**
     * Finds a row by reference identity, not equals(). It returns items.size() when the row is
     * absent, so the callers' forward scans then visit nothing. Each element is cast to
     * PlanDayItem, so every row in the list must be one.
     */
    public static int indexOfItem(ArrayList<PlanItem> items, PlanDayItem dayItem) {
        int index = 0;
        Iterator iterator = items.iterator();

        while(iterator.hasNext()) {
            PlanDayItem plan = (PlanDayItem)iterator.next();
            if(plan == dayItem) {
                return index;
            }

            ++index;
        }

        return index;
    }

    /**
     * Returns the first group-1 row, or null when the list has none.
     */
    public static PlanItem findFirstDayHeader(ArrayList<PlanItem> items) {
        Iterator iterator = items.iterator();

        PlanItem data;
        do {
            if(!iterator.hasNext()) {
                return null;
            }

            data = (PlanItem)iterator.next();
        } while(data.getGroupType() != 1);

        return data;
    }

    /**
     * Finds the first group-1 row whose getDayNumber() equals String.valueOf(day), then looks up
     * its position. When no row matches it returns 0, the same value as a match at the first row.
     */
    public static int findDayIndexByNumber(ArrayList<PlanItem> items, int day) {
        Iterator iterator = items.iterator();

        PlanItem data;
        do {
            do {
                if(!iterator.hasNext()) {
                    return 0;
                }

                data = (PlanItem)iterator.next();
            } while(data.getGroupType() != 1);
        } while(!data.getDayNumber().equals(String.valueOf(day)));

        return indexOfItem(items, data);
    }

    /**
     * Collects the unbroken run of group-2 rows right after dayItem. It stops at the first row of
     * another group or with poiType -999, so for [day, A, B, note(-999), C] it returns [A, B].
     */
    public static ArrayList<PlanItem> getPoisAfter(ArrayList<PlanItem> items, PlanDayItem dayItem) {
        ArrayList planPois = new ArrayList();

        int dayIndex;
        for(dayIndex = indexOfItem(items, dayItem) + 1; dayIndex < items.size() && items.get(dayIndex).getGroupType() == 2 && items.get(dayIndex).poiType != -999; ++dayIndex) {
            planPois.add(items.get(dayIndex));
        }

        return planPois;
    }

    /**
     * Returns every row after dayItem up to, but not including, the next group-1 row, whatever its
     * group.
     */
    public static ArrayList<PlanItem> getItemsUntilNextDay(ArrayList<PlanItem> items, PlanDayItem dayItem) {
        ArrayList planItems = new ArrayList();

        for(int dayIndex = indexOfItem(items, dayItem) + 1; dayIndex < items.size(); ++dayIndex) {
            if(items.get(dayIndex).getGroupType() == 1) {
                break;
            }

            planItems.add(items.get(dayIndex));
        }

        return planItems;
    }

    /**
     * First group-4 row after dayItem, or null. It does not stop at a following day header, so it
     * can return a later day's row.
     */
    public static PlanItem findNextFooter(ArrayList<PlanItem> items, PlanDayItem dayItem) {
        for(int dayIndex = indexOfItem(items, dayItem) + 1; dayIndex < items.size(); ++dayIndex) {
            PlanItem data = items.get(dayIndex);
            if(data.getGroupType() == 4) {
                return data;
            }
        }

        return null;
    }

    /**
     * Counts the unbroken run of group-2 rows after dayItem. Unlike getPoisAfter it also counts
     * -999 rows, so [day, A, B, note(-999), C] gives 4 here but 2 rows there.
     */
    public static int countPoisAfter(ArrayList<PlanItem> items, PlanDayItem dayItem) {
        int count = 0;

        for(int dayIndex = indexOfItem(items, dayItem) + 1; dayIndex < items.size() && items.get(dayIndex).getGroupType() == 2; ++dayIndex) {
            ++count;
        }

        return count;
    }

    /**
     * Counts group-2 rows other than -999 after dayItem until a group-4 row. Rows of other groups,
     * day headers included, are skipped rather than ending the count.
     */
    public static int countPoisBeforeFooter(ArrayList<PlanItem> items, PlanDayItem dayItem) {
        int count = 0;

        for(int dayIndex = indexOfItem(items, dayItem) + 1; dayIndex < items.size(); ++dayIndex) {
            if(items.get(dayIndex).getGroupType() == 2 && items.get(dayIndex).poiType != -999) {
                ++count;
            } else if(items.get(dayIndex).getGroupType() == 4) {
                break;
            }
        }

        return count;
    }

    /**
     * Boxed positions of the unbroken run of group-2 rows after dayItem, which includes -999 rows,
     * as in countPoisAfter.
     */
    public static ArrayList getPoiIndicesAfter(ArrayList<PlanItem> items, PlanDayItem dayItem) {
        ArrayList poiIndices = new ArrayList();

        for(int index = indexOfItem(items, dayItem) + 1; index < items.size() && items.get(index).getGroupType() == 2; ++index) {
            poiIndices.add(Integer.valueOf(index));
        }

        return poiIndices;
    }

    /**
     * Walks the rows after index until a group-4 row and collects the district names of POI rows
     * other than -999, skipping a name equal to the last non-empty name seen. Any row with a name
     * updates that last name, even when it is not collected. Example: header "X", POI "X", POI
     * "Y", POI "Y" gives [Y].
     */
    public static ArrayList<String> getDistrictNamesAfter(ArrayList<PlanItem> items, int index) {
        String previousName = "";
        ArrayList districtNames = new ArrayList();

        for(int i = index + 1; i < items.size(); ++i) {
            PlanItem item = items.get(i);
            if(item.getGroupType() == 4) {
                break;
            }

            String name = item.districtName;
            if(!TextUtils.isEmpty(name) && !previousName.equals(name)) {
                if(item.getGroupType() == 2 && item.poiType != -999) {
                    districtNames.add(name);
                }

                previousName = name;
            }
        }

        return districtNames;
    }

    /**
     * Number of group-1 rows, that is, day headers.
     */
    public static int countDays(ArrayList<PlanItem> items) {
        int count = 0;

        PlanItem data;
        for(Iterator iterator = items.iterator(); iterator.hasNext(); count += data.getGroupType() == 1?1:0) {
            data = (PlanItem)iterator.next();
        }

        return count;
    }

    public static ArrayList<PlanItem> getDayItems(ArrayList<PlanItem> items) {
        ArrayList dayItems = new ArrayList();
        Iterator iterator = items.iterator();

        while(iterator.hasNext()) {
            PlanItem data = (PlanItem)iterator.next();
            if(data.getGroupType() == 1) {
                dayItems.add(data);
            }
        }

        return dayItems;
    }

    /**
     * Number of group-2 rows other than -999, the same filter getPoiItems applies.
     */
    public static int countPois(ArrayList<PlanItem> items) {
        int count = 0;

        PlanItem data;
        for(Iterator iterator = items.iterator(); iterator.hasNext(); count += data.getGroupType() == 2 && data.poiType != -999?1:0) {
            data = (PlanItem)iterator.next();
        }

        return count;
    }

    public static ArrayList<PlanItem> getPoiItems(ArrayList<PlanItem> items) {
        ArrayList poiItems = new ArrayList();
        Iterator iterator = items.iterator();

        while(iterator.hasNext()) {
            PlanItem data = (PlanItem)iterator.next();
            if(data.getGroupType() == 2 && data.poiType != -999) {
                poiItems.add(data);
            }
        }

        return poiItems;
    }

    /**
     * Folds the POI rows into one of four values. It starts at 1; poiType 9 moves 1 to 2 and 4 to
     * 8, and poiType 3 moves 1 to 4 and 2 to 8. The result is 8 when both types occur, 2 when only
     * 9 occurs, 4 when only 3 occurs, and 1 when neither occurs, whatever the order. Example:
     * types [3, 9] give 1, then 4, then 8. The loop stops early once 8 is reached.
     */
    public static int computeTransportMask(ArrayList<PlanItem> days) {
        int transportMask = 1;

        for(int i = 0; i < days.size() && transportMask != 8; ++i) {
            PlanItem dayItem = days.get(i);
            if(dayItem.getGroupType() == 2 && dayItem.poiType != -999) {
                if(dayItem.poiType == 9) {
                    if(transportMask == 1) {
                        transportMask <<= 1;
                    } else if(transportMask == 4) {
                        transportMask <<= 1;
                    }
                } else if(dayItem.poiType == 3) {
                    if(transportMask == 1) {
                        transportMask <<= 2;
                    } else if(transportMask == 2) {
                        transportMask <<= 2;
                    }
                }
            }
        }

        return transportMask;
    }

    /**
     * True when any row returned by getPoisAfter for calendarPoi has hasDistrictOrder set. Rows
     * beyond the first non-POI row are not considered.
     */
    public static boolean hasFlaggedFollowingPoi(PlanItem calendarPoi, ArrayList<PlanItem> items) {
        boolean flag = false;

        PlanItem item;
        for(Iterator iterator = getPoisAfter(items, calendarPoi).iterator(); iterator.hasNext(); flag |= item.hasDistrictOrder) {
            item = (PlanItem)iterator.next();
        }

        return flag;
    }

    /**
     * True when any model in poiInfos has poiDistrictHaveOrder set; an empty list gives false.
     */
    public static boolean hasAnyOrderedPoi(ArrayList<SchedulePoiDetailModel> poiInfos) {
        boolean flag = false;

        SchedulePoiDetailModel item;
        for(Iterator iterator = poiInfos.iterator(); iterator.hasNext(); flag |= item.poiDistrictHaveOrder) {
            item = (SchedulePoiDetailModel)iterator.next();
        }

        return flag;
    }

    /**
     * True only when some row is overseas. A null list gives false.
     */
    public static boolean hasAnyOverseasItem(ArrayList<PlanItem> uiData) {
        if(uiData != null) {
            Iterator iterator = uiData.iterator();

            while(iterator.hasNext()) {
                PlanItem item = (PlanItem)iterator.next();
                if(item.isOverseas()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Compares by identity with the final element; an empty list makes get(-1) throw.
     */
    public static boolean isLastItem(PlanItem data, ArrayList<PlanItem> itemDatas) {
        return data == itemDatas.get(itemDatas.size() - 1);
    }

    /**
     * For each POI row (group 2, not -999), stores the distance to the previous such row, so rows
     * of other groups between them are ignored. The first POI row gets -2. A pair where either gd
     * latitude parses to 0 gets -1. Any parse or lookup exception is swallowed and leaves that
     * row's distance unchanged.
     */
    public static void calculateDistances(@NonNull ArrayList<PlanItem> planItems) {
        PlanItem item = null;
        Iterator iterator = planItems.iterator();

        while(iterator.hasNext()) {
            PlanItem planItem = (PlanItem)iterator.next();
            if(planItem.getGroupType() == 2 && planItem.poiType != -999) {
                if(item != null) {
                    try {
                        // This zero check always reads the gd coordinates, even when the gg pair
                        // is used for the distance.
                        if(Double.parseDouble(planItem.getGdCoord().latitude) == 0.0D || Double.parseDouble(item.getGdCoord().latitude) == 0.0D) {
                            planItem.setDistance(-1.0D);
                        } else {
                            // The current row's isOverseas() picks the coordinate pair for both
                            // points, so both use gg when it is overseas and gd otherwise,
                            // whatever the previous row's flag.
                            planItem.setDistance(calculateDistance(Double.valueOf(planItem.isOverseas()?planItem.getGgCoord().latitude:planItem.getGdCoord().latitude).doubleValue(), Double.valueOf(planItem.isOverseas()?planItem.getGgCoord().longitude:planItem.getGdCoord().longitude).doubleValue(), Double.valueOf(planItem.isOverseas()?item.getGgCoord().latitude:item.getGdCoord().latitude).doubleValue(), Double.valueOf(planItem.isOverseas()?item.getGgCoord().longitude:item.getGdCoord().longitude).doubleValue()));
                        }
                    } catch (Exception ex) {
                    }
                } else {
                    planItem.setDistance(-2.0D);
                }

                // Moves the previous-point reference forward even when the distance failed, so the
                // next row is measured against this one.
                item = planItem;
            }
        }

    }

    /**
     * Wraps both coordinate pairs in LatLng and returns DistanceUtil.getDistance from the map SDK
     * for the two points.
     */
    private static double calculateDistance(double lat1, double lon1, double lat2, double lon2) {
        LatLng p1 = new LatLng(lat1, lon1);
        LatLng p2 = new LatLng(lat2, lon2);
        return DistanceUtil.getDistance(p1, p2);
    }

    /**
     * Builds a fixed response with a title, depart date and three identical days. Each day has a
     * memo, a tip, two district summaries with ids 2 and 3, and three POIs.
     */
    public static GetTravelPlanDetailResponse createSampleTravelPlan() {
        GetTravelPlanDetailResponse travelPlanDetailResponse = new GetTravelPlanDetailResponse();
        travelPlanDetailResponse.title = "\u6e05\u8fc85\u65e5\u6e38\u73a9";
        travelPlanDetailResponse.departDate = "1486569600000";

        for(int i = 0; i < 3; ++i) {
            TravelPlanDayDetailModel dayDetailModel = new TravelPlanDayDetailModel();
            dayDetailModel.memo = "\u9ad8\u9619\u788d\u98de\u9e1f\uff0c\u4eba\u8a00\u662f\u541b\u5bb6\u3002\u7ecf\u5e74\u4e0d\u5f52\u53bb\uff0c\u7231\u59be\u9762\u4e0a\u82b1.\u59be\u9762\u867d\u6709\u82b1\uff0c\u59be\u5fc3\u975e\u5973\u841d\u3002\u90ce\u59bb\u81ea\u4e0d\u91cd\uff0c\u4e8e\u59be\u6b32\u5982\u4f55";
            ScheduleDistrictSummaryModel districtSummaryModel = new ScheduleDistrictSummaryModel();
            districtSummaryModel.districtId = 2;
            districtSummaryModel.districtName = "\u4e0a\u6d77";
            dayDetailModel.addTravelPlanTip = "\u60a8\u6709\u9152\u5e97\u8ba2\u5355\uff0c\u70b9\u6b21\u6dfb\u52a0";
            dayDetailModel.departDate = "1486569600000";
            ScheduleDistrictSummaryModel districtSummaryModel2 = new ScheduleDistrictSummaryModel();
            districtSummaryModel2.districtId = 3;
            districtSummaryModel2.districtName = "\u6842\u6797";
            dayDetailModel.districtIdInfosList.add(districtSummaryModel);
            dayDetailModel.districtIdInfosList.add(districtSummaryModel2);

            // j runs 0 to 2: j 0 is a poiType 3 POI flagged with an order, j 1 is a poiType 0 POI
            // without the flag, and j 2 is a -999 row with only a name. The final else needs j of
            // 3 or more, which this loop never reaches.
            for(int j = 0; j < 3; ++j) {
                SchedulePoiDetailModel poiDetailModel = new SchedulePoiDetailModel();
                if(j == 0) {
                    poiDetailModel.name = "\u4e0a\u6d77\u6d66\u4e1c\u56fd\u9645\u673a\u573a";
                    poiDetailModel.poiType = 3;
                    poiDetailModel.districtName = "\u4e0a\u6d77";
                    poiDetailModel.distritId = "2";
                    poiDetailModel.gdCoordModel.latitude = "31.22";
                    poiDetailModel.gdCoordModel.longitude = "121.48";
                    poiDetailModel.ggCoordModel.latitude = "31.22";
                    poiDetailModel.ggCoordModel.longitude = "121.48";
                    poiDetailModel.suggestPlayTime = "\u5efa\u8bae\u6e38\u73a9\u4e09\u5929";
                    poiDetailModel.ename = "ShangHai";
                    poiDetailModel.businessTime = "\u5468\u4e00-\u5468\u65e511:00-23:00\u8425\u4e1a";
                    poiDetailModel.poiType = 3;
                    BaseStringModel baseStringModel = new BaseStringModel();
                    baseStringModel.stringValue = "021-12345678";
                    poiDetailModel.telsList.add(baseStringModel);
                    poiDetailModel.poiDistrictHaveOrder = true;
                } else if(j == 1) {
                    poiDetailModel.name = "\u6842\u6797\u4e24\u6c5f\u56fd\u9645\u673a\u573a";
                    poiDetailModel.poiType = 0;
                    poiDetailModel.districtName = "\u6842\u6797";
                    poiDetailModel.distritId = "3";
                    poiDetailModel.suggestPlayTime = "\u5efa\u8bae\u6e38\u73a9\u4e09\u5929";
                    poiDetailModel.gdCoordModel.latitude = "24.18";
                    poiDetailModel.gdCoordModel.longitude = "109.45";
                    poiDetailModel.ggCoordModel.latitude = "24.18";
                    poiDetailModel.ggCoordModel.longitude = "109.45";
                    poiDetailModel.ename = "GuiLin";
                    poiDetailModel.businessTime = "\u5468\u4e00-\u5468\u65e511:00-23:00\u8425\u4e1a";
                    poiDetailModel.poiOrderStatus = "\u5df2\u8ba2";
                    poiDetailModel.poiDistrictHaveOrder = false;
                } else if(2 == j) {
                    poiDetailModel.name = "ReentrantLock提供了多样化的同步，比如有时间限制的同步，可以被Interrupt的同步（synchronized的同步是不能Interrupt的）等。在资源竞争不激烈的情形下，性能稍微比synchronized差点点。但是当同步非常激烈的时候，synchronized的性能一下子能下降好几十倍。而ReentrantLock确还能维持常态";
                    poiDetailModel.poiType = -999;
                } else {
                    poiDetailModel.name = "\u6842\u6797\u4e24\u6c5f\u56fd\u9645\u673a\u573a";
                    poiDetailModel.poiType = 0;
                    poiDetailModel.districtName = "\u6842\u6797";
                    poiDetailModel.distritId = "3";
                    poiDetailModel.suggestPlayTime = "\u5efa\u8bae\u6e38\u73a9\u4e09\u5929";
                    poiDetailModel.gdCoordModel.latitude = "24.18";
                    poiDetailModel.gdCoordModel.longitude = "109.45";
                    poiDetailModel.ggCoordModel.latitude = "24.18";
                    poiDetailModel.ggCoordModel.longitude = "109.45";
                    poiDetailModel.ename = "GuiLin";
                    poiDetailModel.businessTime = "\u5468\u4e00-\u5468\u65e511:00-23:00\u8425\u4e1a";
                    poiDetailModel.poiOrderStatus = "";
                    poiDetailModel.poiDistrictHaveOrder = true;
                }

                dayDetailModel.poiInfosList.add(poiDetailModel);
            }

            travelPlanDetailResponse.travelPlanDayDetailsList.add(dayDetailModel);
        }

        return travelPlanDetailResponse;
    }

    /**
     * Builds a fixed response holding ten identical search items, each with comment count 100 and
     * score "5".
     */
    public static TravelPlanGetPoisFromUserOrderResponse createSamplePoiList() {
        TravelPlanGetPoisFromUserOrderResponse poiOrderResponse = new TravelPlanGetPoisFromUserOrderResponse();

        for(int i = 0; i < 10; ++i) {
            SearchPoiListItemModel poiListItemModel = new SearchPoiListItemModel();
            poiListItemModel.name = "\u6842\u6797\u4e24\u6c5f\u56fd\u9645\u673a\u573a";
            poiListItemModel.ename = "GuiLinLiangJiang";
            poiListItemModel.fromWhereDesc = "\u6765\u81ea\u8ba2\u5355";
            poiListItemModel.commentCount = 100;
            poiListItemModel.commentScore = "5";
            poiOrderResponse.poisList.add(poiListItemModel);
        }

        return poiOrderResponse;
    }
}
