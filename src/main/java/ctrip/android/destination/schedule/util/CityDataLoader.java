/*
 * Turns schedule service responses into flat row lists for list screens, converts edited summaries
 * back into request models, loads and parses the city picker JSON, and joins ids or names into
 * display and request strings. The two list builders walk the POIs in order and insert a distance
 * row between each pair of neighbours, and both use calculateDistance for the Baidu straight-line
 * measurement. The city picker path reads one JSON string and parses it twice, once per region
 * key. The JSON comes from stored preferences when an update hash is stored, and from the bundled
 * raw file otherwise. All methods are static and keep no state between calls.
 */
package ctrip.android.destination.schedule.util;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import ctrip.android.destination.business.districtEx.GetSchedulePackageResponse;
import ctrip.android.destination.business.districtEx.GetTravelPlanDetailResponse;
import ctrip.android.destination.business.districtEx.model.CommonTagInfoModel;
import ctrip.android.destination.business.districtEx.model.ScheduleCategoryInfoModel;
import ctrip.android.destination.business.districtEx.model.ScheduleCityInfoModel;
import ctrip.android.destination.business.districtEx.model.ScheduleDistrictSummaryModel;
import ctrip.android.destination.business.districtEx.model.ScheduleGroupInfoModel;
import ctrip.android.destination.business.districtEx.model.SchedulePoiDetailModel;
import ctrip.android.destination.business.districtEx.model.SchedulePoiSummaryModel;
import ctrip.android.destination.business.districtEx.model.TravelPlanDayDetailModel;
import ctrip.android.destination.schedule.R;
import ctrip.android.destination.schedule.model.ScheduleCityChooseUIModel;
import ctrip.android.destination.schedule.model.ScheduleDetailUIViewModel;
import ctrip.android.destination.schedule.model.ScheduleDetailViewType;
import ctrip.android.destination.schedule.model.SchedulePackageUIModel;
import ctrip.android.destination.schedule.model.SchedulePoiSummaryUIModel;
import ctrip.android.destination.schedule.view.travelplanlist.TravelPlanListAllUIModel;
import ctrip.android.destination.schedule.view.travelplanlist.TravelPlanListItemUIModel;
import ctrip.android.destination.schedule.view.travelplanlist.TravelPlanListViewType;
import ctrip.android.destination.sender.destination.help.PreferencesHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 行程详情数据处理
 */
public class CityDataLoader {
    /**
     * Builds the plan list rows in display order. It adds one TOP row, then for each day a HEADER,
     * an optional MEMO and its POI rows with a DISTANCE row between each consecutive pair, then
     * one closing END row. An empty day list adds no rows, and only the four summary fields are
     * filled. Example: two days with no memos, holding 3 POIs and 1 POI, give TOP, HEADER, 3 POI
     * and 2 DISTANCE rows, HEADER, 1 POI, END.
     */
    public static TravelPlanListAllUIModel buildTravelPlanListModel(GetTravelPlanDetailResponse response) {

        TravelPlanListAllUIModel travelPlanListAllUIModel = new TravelPlanListAllUIModel();
        travelPlanListAllUIModel.packageId = response.packageId;
        travelPlanListAllUIModel.title = response.title;
        travelPlanListAllUIModel.days = response.days;
        travelPlanListAllUIModel.poiCount = response.poiCount;

        if (!response.travelPlanDayDetailsList.isEmpty()) {
            TravelPlanListItemUIModel topLine = new TravelPlanListItemUIModel();
            topLine.viewType = TravelPlanListViewType.TOP;
            travelPlanListAllUIModel.uiShowPoiList.add(topLine);

            // Holds the previous day's header so that an empty day can reuse its description. That
            // description may itself be inherited, so a run of empty days all show the last
            // non-empty day's districts.
            TravelPlanListItemUIModel previousDayHeader = null;
            for (int i = 0; i < response.travelPlanDayDetailsList.size(); i++) {
                TravelPlanDayDetailModel dayDetailModel = response.travelPlanDayDetailsList.get(i);
                TravelPlanListItemUIModel dayHeader = new TravelPlanListItemUIModel();
                dayHeader.viewType = TravelPlanListViewType.HEADER;
                // The label counts from one: index 0 gives "DAY1".
                dayHeader.headerLabel = "DAY" + (i + 1);
                String lastDistrict = "";
                String districtNames = "";
                // Joins district names with "-" and collapses only consecutive repeats, so
                // districts A, A, B, A give "A-B-A".
                for (int j = 0; j < dayDetailModel.poiInfosList.size(); j++) {
                    String value = dayDetailModel.poiInfosList.get(j).districtName;
                    if (!lastDistrict.equals(value)) {
                        districtNames += ((TextUtils.isEmpty(districtNames) ? "" : "-") + value);
                        lastDistrict = value == null ? lastDistrict : value;
                    }
                }
                String headerDesc;
                // Fall back to the previous day's districts when this day has none
                if (TextUtils.isEmpty(districtNames))
                    headerDesc = (previousDayHeader == null ? "" : previousDayHeader.headerDesc);
                else
                    headerDesc = districtNames;

                dayHeader.headerDesc = headerDesc;
                travelPlanListAllUIModel.uiShowPoiList.add(dayHeader);

                // A memo row is added directly after the header, and only when the day's memo text
                // is non-empty.
                if (!TextUtils.isEmpty(dayDetailModel.memo)) {
                    TravelPlanListItemUIModel memo = new TravelPlanListItemUIModel();
                    memo.viewType = TravelPlanListViewType.MEMO;
                    memo.memo = dayDetailModel.memo;
                    travelPlanListAllUIModel.uiShowPoiList.add(memo);
                }

                for (int j = 0; j < dayDetailModel.poiInfosList.size(); j++) {
                    TravelPlanListItemUIModel poiItem = new TravelPlanListItemUIModel();
                    SchedulePoiDetailModel item = dayDetailModel.poiInfosList.get(j);

                    poiItem.viewType = TravelPlanListViewType.POI_TYPE;
                    poiItem.globalPoiId = item.globalPoiId;

                    poiItem.resourceId = item.resourceId;
                    poiItem.imgUrl = item.imgUrl;
                    poiItem.introduction = item.introduction;
                    poiItem.name = item.name;
                    poiItem.latitude = item.latitude;
                    poiItem.longitude = item.longitude;
                    poiItem.priceDesc = item.priceDesc;
                    poiItem.suggestPlayTime = item.suggestPlayTime;
                    poiItem.poiType = item.poiType;
                    poiItem.gdCoordModel = item.gdCoordModel;
                    poiItem.ggCoordModel = item.ggCoordModel;
                    poiItem.isOverseas = item.isOverseas;
                    travelPlanListAllUIModel.uiShowPoiList.add(poiItem);

                    // No divider follows a day's last POI, so a day with n POIs gets n-1 distance
                    // rows and separate days are never linked by a distance.
                    if (j != dayDetailModel.poiInfosList.size() - 1) {
                        TravelPlanListItemUIModel divider = new TravelPlanListItemUIModel();
                        divider.viewType = TravelPlanListViewType.DISTANCE_TYPE;

                        // Overseas POIs use Google coordinates, domestic ones use Gaode coordinates
                        try {
                            // Both ends use the coordinate set chosen by the current POI's
                            // isOverseas flag, and this includes the next POI, whatever its own
                            // flag says.
                            double startLatitude = Double.valueOf(item.isOverseas ? item.ggCoordModel.latitude : item.gdCoordModel.latitude);
                            double startLongitude = Double.valueOf(item.isOverseas ? item.ggCoordModel.longitude : item.gdCoordModel.longitude);
                            double endLatitude = Double.valueOf(item.isOverseas ? dayDetailModel.poiInfosList.get(j + 1).ggCoordModel.latitude : dayDetailModel.poiInfosList.get(j + 1).gdCoordModel.latitude);
                            double endLongitude = Double.valueOf(item.isOverseas ? dayDetailModel.poiInfosList.get(j + 1).ggCoordModel.longitude : dayDetailModel.poiInfosList.get(j + 1).gdCoordModel.longitude);
                            // If any coordinate is missing or fails to parse, the exception is
                            // caught. The divider is still added, with its distance left unset.
                            divider.distance = calculateDistance(startLatitude, startLongitude, endLatitude, endLongitude);
                        } catch (Exception e) {
                        }
                        travelPlanListAllUIModel.uiShowPoiList.add(divider);
                    }
                }

                // Updated after this day's rows are built, so the next iteration sees this day's
                // final description.
                previousDayHeader = dayHeader;
            }
            // END is added only in the non-empty branch, so it always pairs with the TOP row.
            TravelPlanListItemUIModel bottomLine = new TravelPlanListItemUIModel();
            bottomLine.viewType = TravelPlanListViewType.END;
            travelPlanListAllUIModel.uiShowPoiList.add(bottomLine);
        }
        return travelPlanListAllUIModel;
    }

    /**
     * Builds the single-list package view: one POI row per entry, with a DISTANCE row between
     * neighbours. It reads the plain latitude and longitude fields rather than the Gaode or Google
     * sets. The reorder list and the distinct type list are filled only when poiList is non-empty;
     * otherwise they keep whatever the new model starts with.
     */
    public static SchedulePackageUIModel buildSchedulePackageModel(GetSchedulePackageResponse response) {
        SchedulePackageUIModel model = new SchedulePackageUIModel();
        model.packageId = response.packageId;
        model.note = response.note;
        model.districtList = response.districtList;

        if (!response.poiList.isEmpty()) {
            int size = response.poiList.size();
            for (int i = 0; i < size; i++) {
                SchedulePoiDetailModel item = response.poiList.get(i);
                ScheduleDetailUIViewModel poiItem = new ScheduleDetailUIViewModel();
                poiItem.viewType = ScheduleDetailViewType.POI_TYPE;
                poiItem.globalPoiId = item.globalPoiId;
                poiItem.resourceId = item.resourceId;
                poiItem.imgUrl = item.imgUrl;
                poiItem.introduction = item.introduction;
                poiItem.name = item.name;
                poiItem.poiType = item.poiType;
                model.uiShowPoiList.add(poiItem);

                // With four POIs this gives rows POI, D, POI, D, POI, D, POI.
                if (i != size - 1) {
                    ScheduleDetailUIViewModel divider = new ScheduleDetailUIViewModel();
                    divider.viewType = ScheduleDetailViewType.DISTANCE_TYPE;
                    // When parsing fails, the divider's distance stays unset. The row is still
                    // added, so the POI and distance rows keep alternating.
                    try {
                        double startLatitude = Double.valueOf(item.latitude);
                        double startLongitude = Double.valueOf(item.longitude);
                        double endLatitude = Double.valueOf(response.poiList.get(i + 1).latitude);
                        double endLongitude = Double.valueOf(response.poiList.get(i + 1).longitude);
                        divider.distance = calculateDistance(startLatitude, startLongitude, endLatitude, endLongitude);
                    } catch (Exception e) {
                    }
                    model.uiShowPoiList.add(divider);
                }
            }

            // The reorder list keeps only id and name for each POI, in response order.
            // toPoiSummaryModels converts such a list back, keeping only the ids.
            model.reorderPoiList = buildPoiSummaryList(response);
            model.poiTypeList = collectPoiTypes(response);
        }
        return model;
    }

    /**
     * Produces one summary per POI in response order, copying only the id and the name.
     */
    private static ArrayList<SchedulePoiSummaryUIModel> buildPoiSummaryList(GetSchedulePackageResponse response) {
        ArrayList<SchedulePoiSummaryUIModel> list = new ArrayList<>();
        for (SchedulePoiDetailModel item : response.poiList) {
            SchedulePoiSummaryUIModel summary = new SchedulePoiSummaryUIModel();
            summary.globalPoiId = item.globalPoiId;
            summary.poiName = item.name;
            list.add(summary);
        }
        return list;
    }

    /**
     * Collects the distinct POI types in first-seen order with a linear scan, so types 2, 1, 2, 3
     * give 2, 1, 3. An empty poiList gives an empty list. The first POI is added without a scan
     * because the list is still empty at that point.
     */
    public static ArrayList<Integer> collectPoiTypes(GetSchedulePackageResponse response) {
        ArrayList<Integer> poiTypeList = new ArrayList<>();
        int poiSize = response.poiList.size();
        for (int i = 0; i < poiSize; i++) {
            SchedulePoiDetailModel item = response.poiList.get(i);
            if (i != 0) {
                int typeListLength = poiTypeList.size();
                Boolean hasExisted = false;
                for (int j = 0; j < typeListLength; j++) {
                    if (poiTypeList.get(j) == item.poiType) {
                        hasExisted = true;
                        break;
                    }
                }
                if (!hasExisted) {
                    poiTypeList.add(item.poiType);
                }
            } else {
                poiTypeList.add(item.poiType);
            }
        }
        return poiTypeList;
    }

    /**
     * Maps each summary to a request model that keeps only globalPoiId, in the same order; the
     * name is dropped. An empty source gives an empty list.
     */
    public static ArrayList<SchedulePoiSummaryModel> toPoiSummaryModels(ArrayList<SchedulePoiSummaryUIModel> source) {
        ArrayList<SchedulePoiSummaryModel> poiList = new ArrayList<>();
        if (!source.isEmpty()) {
            for (SchedulePoiSummaryUIModel item : source) {
                SchedulePoiSummaryModel schedulePoiSummaryModel = new SchedulePoiSummaryModel();
                schedulePoiSummaryModel.globalPoiId = item.globalPoiId;
                poiList.add(schedulePoiSummaryModel);
            }
        }
        return poiList;
    }

    /**
     * Wraps the arguments as two LatLng points and delegates to Baidu's DistanceUtil. Latitude
     * comes first in each pair, so swapped arguments give a wrong distance without any error.
     */
    public static double calculateDistance(double latitude1, double longitude1, double latitude2, double longitude2) {
        return DistanceUtil.getDistance(new LatLng(latitude1, longitude1), new LatLng(latitude2, longitude2));
    }

    /**
     * Joins district names with "-" and appends the fixed suffix "一日游", so districts X and Y give
     * "X-Y一日游". An empty list returns an empty string, without the suffix.
     */
    public static String joinDistrictNames(ArrayList<ScheduleDistrictSummaryModel> list) {
        StringBuilder sb = new StringBuilder();
        if (list.isEmpty()) {
            return sb.toString();
        }
        int size = list.size();

        for (int i = 0; i < size; i++) {
            sb.append(list.get(i).districtName);
            if (i != size - 1) {
                sb.append("-");
            }
        }
        sb.append("一日游");
        return sb.toString();
    }

    /**
     * A null context returns an empty model with both lists left at their defaults. Each region is
     * parsed on its own, so a missing "oversea" key empties only the overseas list.
     */
    public static ScheduleCityChooseUIModel buildScheduleCityChooseModel(Context context) {
        ScheduleCityChooseUIModel scheduleCityChooseUIModel = new ScheduleCityChooseUIModel();
        if (context == null)
            return scheduleCityChooseUIModel;
        // Prefer the updated city data when an update has been stored, else the bundled raw file
        String inchinaAndOverseaData = TextUtils.isEmpty(PreferencesHelper.getScheduleUpdateFileHash())
                ? readScheduleCityData(context)
                : PreferencesHelper.getScheduleCityData();
        // Parsing is skipped when the string is empty, for example when the raw file could not be
        // read.
        if (!TextUtils.isEmpty(inchinaAndOverseaData)) {
            scheduleCityChooseUIModel.inchinaList = parseInchinaCategories(inchinaAndOverseaData);
            scheduleCityChooseUIModel.overseaList = parseOverseaCategories(inchinaAndOverseaData);
        }
        return scheduleCityChooseUIModel;
    }

    /**
     * Reads the bundled raw resource line by line and joins the lines with the line breaks
     * dropped. On an IOException it logs the error and returns whatever was read before the
     * failure, which may be an empty string.
     */
    private static String readScheduleCityData(Context context) {
        StringBuffer inchinaAndOverseaData = new StringBuffer();
        try (InputStream in = context.getResources().openRawResource(R.raw.schedule_districts);
             BufferedReader br = new BufferedReader(new InputStreamReader(in))) {
            String readLine = "";
            while ((readLine = br.readLine()) != null) {
                inchinaAndOverseaData.append(readLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inchinaAndOverseaData.toString();
    }

    /**
     * Parses the "oversea" array. Each category is expected to hold cid, name and groups; each
     * group holds gid, name and cities; each city holds cid and name. A group with cities adds two
     * rows to the category's groupsList: a header row (viewType 0) carrying gid and name, then a
     * row (viewType 1) holding all its cities. A group with no cities is skipped entirely, header
     * included.
     */
    private static ArrayList<ScheduleCategoryInfoModel> parseOverseaCategories(String inchinaAndOverseaData) {
        ArrayList<ScheduleCategoryInfoModel> overseaList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(inchinaAndOverseaData);
            JSONArray categories = jsonObject.getJSONArray("oversea");
            for (int i = 0; i < categories.length(); i++) {
                ScheduleCategoryInfoModel categoryItem = new ScheduleCategoryInfoModel();
                JSONObject categoryItemJSONObject = (JSONObject) categories.get(i);
                categoryItem.cid = categoryItemJSONObject.getInt("cid");
                categoryItem.name = categoryItemJSONObject.getString("name");

                JSONArray groups = categoryItemJSONObject.getJSONArray("groups");
                for (int j = 0; j < groups.length(); j++) {
                    ScheduleGroupInfoModel groupInfo = new ScheduleGroupInfoModel();
                    JSONObject groupItemJSONObject = (JSONObject) groups.get(j);
                    JSONArray cities = groupItemJSONObject.getJSONArray("cities");
                    // An empty group is skipped before its gid and name are read, so such a group
                    // needs no valid gid.
                    if (cities.length() == 0) continue;
                    groupInfo.gid = groupItemJSONObject.getInt("gid");
                    groupInfo.name = groupItemJSONObject.getString("name");
                    groupInfo.viewType = 0;
                    categoryItem.groupsList.add(groupInfo);

                    ScheduleGroupInfoModel referencedCities = new ScheduleGroupInfoModel();
                    referencedCities.viewType = 1;
                    for (int k = 0; k < cities.length(); k++) {
                        ScheduleCityInfoModel cityInfo = new ScheduleCityInfoModel();
                        JSONObject cityItemJSONObject = (JSONObject) cities.get(k);
                        cityInfo.cid = cityItemJSONObject.getInt("cid");
                        cityInfo.name = cityItemJSONObject.getString("name");
                        referencedCities.citiesList.add(cityInfo);
                    }
                    categoryItem.groupsList.add(referencedCities);
                }

                // A category is added only after all its groups have parsed. On any exception the
                // partly built category is dropped, earlier categories are kept, and the list
                // built so far is returned.
                overseaList.add(categoryItem);
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }
        return overseaList;
    }

    /**
     * Parses the "inchina" array, which has the same JSON shape as the overseas data. Index 0
     * yields a header row (viewType 0) plus a city row (viewType 1) for each group. Later indexes
     * yield only the city row and never read gid or name. Unlike the overseas parser, groups with
     * no cities are kept: each produces an empty city row, plus its header when it is in the first
     * category.
     */
    private static ArrayList<ScheduleCategoryInfoModel> parseInchinaCategories(String inchinaAndOverseaData) {
        ArrayList<ScheduleCategoryInfoModel> inchinaList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(inchinaAndOverseaData);
            JSONArray categories = jsonObject.getJSONArray("inchina");
            for (int i = 0; i < categories.length(); i++) {
                ScheduleCategoryInfoModel categoryItem = new ScheduleCategoryInfoModel();
                JSONObject categoryItemJSONObject = (JSONObject) categories.get(i);
                categoryItem.cid = categoryItemJSONObject.getInt("cid");
                categoryItem.name = categoryItemJSONObject.getString("name");

                JSONArray groups = categoryItemJSONObject.getJSONArray("groups");
                // Only the first category gets group header rows
                if (i == 0) {
                    for (int j = 0; j < groups.length(); j++) {
                        JSONObject groupItemJSONObject = (JSONObject) groups.get(j);
                        JSONArray cities = groupItemJSONObject.getJSONArray("cities");

                        ScheduleGroupInfoModel groupInfo = new ScheduleGroupInfoModel();
                        groupInfo.gid = groupItemJSONObject.getInt("gid");
                        groupInfo.name = groupItemJSONObject.getString("name");
                        groupInfo.viewType = 0;
                        categoryItem.groupsList.add(groupInfo);

                        ScheduleGroupInfoModel referencedCities = new ScheduleGroupInfoModel();
                        referencedCities.viewType = 1;
                        for (int k = 0; k < cities.length(); k++) {
                            ScheduleCityInfoModel cityInfo = new ScheduleCityInfoModel();
                            JSONObject cityItemJSONObject = (JSONObject) cities.get(k);
                            cityInfo.cid = cityItemJSONObject.getInt("cid");
                            cityInfo.name = cityItemJSONObject.getString("name");
                            referencedCities.citiesList.add(cityInfo);
                        }
                        categoryItem.groupsList.add(referencedCities);
                    }
                } else {
                    for (int j = 0; j < groups.length(); j++) {
                        JSONObject groupItemJSONObject = (JSONObject) groups.get(j);
                        JSONArray cities = groupItemJSONObject.getJSONArray("cities");

                        ScheduleGroupInfoModel referencedCities = new ScheduleGroupInfoModel();
                        referencedCities.viewType = 1;
                        for (int k = 0; k < cities.length(); k++) {
                            ScheduleCityInfoModel cityInfo = new ScheduleCityInfoModel();
                            JSONObject cityItemJSONObject = (JSONObject) cities.get(k);
                            cityInfo.cid = cityItemJSONObject.getInt("cid");
                            cityInfo.name = cityItemJSONObject.getString("name");
                            referencedCities.citiesList.add(cityInfo);
                        }
                        categoryItem.groupsList.add(referencedCities);
                    }
                }

                // As in the overseas parser, a category that fails is not added, and the list
                // built so far is returned.
                inchinaList.add(categoryItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return inchinaList;
    }

    /**
     * Joins city ids with commas, so cids 1, 2, 3 give "1,2,3". An empty list gives "".
     */
    public static String joinCityIds(ArrayList<ScheduleCityInfoModel> list) {
        if (list.isEmpty()) {
            return "";
        }
        int size = list.size();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            sb.append(list.get(i).cid);
            if (i != size - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Works like joinCityIds but puts "|" between the ids, so cids 1, 2 give "1|2".
     */
    public static String joinCityIdsWithPipe(ArrayList<ScheduleCityInfoModel> list) {
        if (list.isEmpty()) {
            return "";
        }
        int size = list.size();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            sb.append(list.get(i).cid);
            if (i != size - 1) {
                sb.append("|");
            }
        }
        return sb.toString();
    }

    /**
     * Joins tag names with "|". An empty list returns the fixed label "不限" instead of an empty
     * string.
     */
    public static String joinTagNames(ArrayList<CommonTagInfoModel> list) {
        if (list.isEmpty()) {
            return "不限";
        }
        int size = list.size();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            sb.append(list.get(i).tagName);
            if (i != size - 1) {
                sb.append("|");
            }
        }
        return sb.toString();
    }
}
