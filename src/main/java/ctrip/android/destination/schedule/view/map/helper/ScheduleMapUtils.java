/*
 * Turns schedule and recommendation responses into flat lists of ScheduleMapItemModel, then reads,
 * numbers, measures and draws those lists. A schedule list is one sequence: for two or more days
 * (or none) it starts with a top item of view type 3; each day is a header of view type 2; each
 * place is an item of view type 1 that belongs to the nearest header before it. The lookup helpers
 * depend on that layout, mainly indexOfItem, getPoisAfter and findDayHeaderIndex. The results feed
 * distance labels and bar offsets, day update models, Baidu markers, polylines and navigation, and
 * JSON built from Google coordinates. addMarkers stores each marker on its item, so it must run
 * before updateMarkerIcon can change that marker.
 */
package ctrip.android.destination.schedule.view.map.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import ctrip.android.destination.business.districtEx.GetRecommendInfoForScheduleMapResponse;
import ctrip.android.destination.business.districtEx.GetSchedulePoiInfoForScheduleMapResponse;
import ctrip.android.destination.business.districtEx.model.ScheduleMapDayInfoModel;
import ctrip.android.destination.business.districtEx.model.SchedulePoiDetailModel;
import ctrip.android.destination.business.districtEx.model.SchedulePoiSummaryModel;
import ctrip.android.destination.business.districtEx.model.TravelPlanDayUpdateInfoModel;
import ctrip.android.destination.core.location.LocationManager;
import ctrip.android.destination.schedule.R;
import ctrip.android.destination.schedule.view.map.baidu.models.ScheduleMapItemModel;
import ctrip.android.destination.view.poi.detail.PoiDetailActivity;
import ctrip.android.destination.view.util.GSDeviceHelper;
import ctrip.business.map.CtripBaiduMapBaseActivity;
import ctrip.business.map.CtripLatLng;
import ctrip.business.map.CtripMarker;
import ctrip.base.core.util.MapNavigationUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 状态+数据工具类
 */
public class ScheduleMapUtils {

    /**
     * Returns the pair (returnList, allList). Both start with the same headers, but points whose
     * poiType is -999 go only into allList. That makes allList mirror the response, while
     * returnList holds just the numbered points that are shown. Both branches set the same place
     * fields. They differ only in the top item and in how numbering runs.
     */
    public static Pair<ArrayList<ScheduleMapItemModel>, ArrayList<ScheduleMapItemModel>> buildPoiMapItems(GetSchedulePoiInfoForScheduleMapResponse responseModel, int detailType) {
        ArrayList<ScheduleMapItemModel> returnList = new ArrayList<>();
        ArrayList<ScheduleMapItemModel> allList = new ArrayList<>();
        // dayInfosList is read without a null check. An empty list takes the multi-day branch and
        // returns just the top item in both lists.
        int dayCount = responseModel.dayInfosList.size();
        //只有一天
        if (dayCount == 1) {
            ScheduleMapDayInfoModel itemModel = responseModel.dayInfosList.get(0);
            ScheduleMapItemModel dayItem = new ScheduleMapItemModel();
            // A single-day list has no top item, so this header sits at index 0 of both lists.
            // findDayHeaderIndex relies on that through its fallback of 0.
            dayItem.setViewType(2);
            dayItem.setTravelPlanNodeId(itemModel.travelPlanNodeId);
            dayItem.setDayIndex(1);
            dayItem.setDepartDate(itemModel.departDate);
            returnList.add(dayItem);
            allList.add(dayItem);

            // When poisList is null or empty, the result is the lone header.
            if (itemModel.poisList != null && itemModel.poisList.size() > 0) {
                for (int i = 0; i < itemModel.poisList.size(); i++) {
                    SchedulePoiDetailModel poiInfo = itemModel.poisList.get(i);
                    ScheduleMapItemModel poiItem = new ScheduleMapItemModel();
                    poiItem.setDistrictName(poiInfo.districtName);
                    poiItem.setPoiName(poiInfo.name);
                    poiItem.setIconType(1);
                    poiItem.setOverSeaMapType(97);
                    poiItem.setOverSeaJourneyType(detailType);
                    // Schedule points always get icon type 1, map type 97 and info type -1.
                    // getMarkerIconRes reads the icon type, and the JSON builders send the other
                    // two.
                    poiItem.setOverSeainfoType(-1);

                    poiItem.setGlobalPoiId(poiInfo.globalPoiId);
                    poiItem.setResourceId(poiInfo.resourceId);
                    poiItem.setImgUrl(poiInfo.imgUrl);
                    poiItem.setPriceDesc(poiInfo.priceDesc);
                    poiItem.setCommentCount(poiInfo.commentCount);
                    poiItem.setCommentScore(poiInfo.commentScore);
                    poiItem.setOverseas(poiInfo.isOverseas);

                    poiItem.ename = poiInfo.ename;
                    poiItem.businessTime = poiInfo.businessTime;
                    poiItem.poiOrderStatus = poiInfo.poiOrderStatus;
                    poiItem.poiFromDesc = poiInfo.poiFromDesc;
                    poiItem.telsList = poiInfo.telsList;
                    // True only when poiFromDesc equals the manual-add label. A null poiFromDesc
                    // throws here. buildDayUpdateInfos later sends this flag back.
                    poiItem.isTravelPlanUserAdd = poiInfo.poiFromDesc.equals("手动添加");


                    poiItem.setPoiType(poiInfo.poiType);
                    poiItem.setViewType(1);
                    // An empty string or a parsed zero both store 0, which the distance and filter
                    // code treat as no location. A string that is not numeric makes parseDouble
                    // throw NumberFormatException, and that aborts the whole build.
                    if (!TextUtils.isEmpty(poiInfo.gdCoordModel.latitude) && Double.parseDouble(poiInfo.gdCoordModel.latitude) != 0) {
                        poiItem.setMarsLat(Double.parseDouble(poiInfo.gdCoordModel.latitude));
                    } else {
                        poiItem.setMarsLat(0);
                    }
                    if (!TextUtils.isEmpty(poiInfo.gdCoordModel.longitude) && Double.parseDouble(poiInfo.gdCoordModel.longitude) != 0) {
                        poiItem.setMarsLon(Double.parseDouble(poiInfo.gdCoordModel.longitude));
                    } else {
                        poiItem.setMarsLon(0);
                    }
                    if (!TextUtils.isEmpty(poiInfo.ggCoordModel.latitude) && Double.parseDouble(poiInfo.ggCoordModel.latitude) != 0) {
                        poiItem.setGoogleLat(Double.parseDouble(poiInfo.ggCoordModel.latitude));
                    } else {
                        poiItem.setGoogleLat(0);
                    }
                    if (!TextUtils.isEmpty(poiInfo.ggCoordModel.longitude) && Double.parseDouble(poiInfo.ggCoordModel.longitude) != 0) {
                        poiItem.setGoogleLon(Double.parseDouble(poiInfo.ggCoordModel.longitude));
                    } else {
                        poiItem.setGoogleLon(0);
                    }
                    //去除小蓝点
                    if (poiItem.getPoiType() != -999) {
                        // Numbering counts the POIs kept so far (the day header is the first
                        // entry), so skipped -999 entries leave no gaps, as with several days.
                        poiItem.setPoiIndex(returnList.size());
                        poiItem.setItemID(poiItem.getPoiIndex());
                        returnList.add(poiItem);
                    }
                    // Hidden -999 points still get view type 1 in allList. So getPoisAfter,
                    // assignIndexes and buildDayUpdateInfos count them when they are given
                    // allList.
                    allList.add(poiItem);
                }
            }

            return Pair.create(returnList, allList);
        }
        //其他天数
        else {
            // The top item has day index -1, so findDayItem never matches it for a real day
            // number.
            ScheduleMapItemModel topItem = new ScheduleMapItemModel();
            topItem.setViewType(3);
            topItem.setDayIndex(-1);
            returnList.add(topItem);
            allList.add(topItem);

            // Days are numbered 1, 2, 3 in response order, whatever their dates.
            int currentDayIndex = 1;

            // Holds the most recently kept point, not the first one. Its index is the base for the
            // next number, so numbering runs across day boundaries.
            ScheduleMapItemModel firstPoi = null;

            for (int d = 0; d < dayCount; d++) {
                ScheduleMapDayInfoModel itemModel = responseModel.dayInfosList.get(d);
                // poisList is read directly in this branch. An empty list gives a header with no
                // points after it.
                int poiCount = itemModel.poisList.size();
                //按天划分的
                ScheduleMapItemModel dayItem = new ScheduleMapItemModel();
                dayItem.setViewType(2);
                dayItem.setTravelPlanNodeId(itemModel.travelPlanNodeId);
                dayItem.setDayIndex(currentDayIndex);
                dayItem.setDepartDate(itemModel.departDate);
                currentDayIndex++;
                returnList.add(dayItem);
                allList.add(dayItem);
                for (int p = 0; p < poiCount; p++) {
                    SchedulePoiDetailModel poiInfo = itemModel.poisList.get(p);
                    ScheduleMapItemModel poiItem = new ScheduleMapItemModel();
                    poiItem.setDistrictName(poiInfo.districtName);
                    poiItem.setPoiName(poiInfo.name);
                    poiItem.setGlobalPoiId(poiInfo.globalPoiId);
                    poiItem.setResourceId(poiInfo.resourceId);
                    poiItem.setImgUrl(poiInfo.imgUrl);
                    poiItem.setPriceDesc(poiInfo.priceDesc);
                    poiItem.setCommentCount(poiInfo.commentCount);
                    poiItem.setCommentScore(poiInfo.commentScore);
                    poiItem.setOverseas(poiInfo.isOverseas);

                    poiItem.ename = poiInfo.ename;
                    poiItem.businessTime = poiInfo.businessTime;
                    poiItem.poiOrderStatus = poiInfo.poiOrderStatus;
                    poiItem.poiFromDesc = poiInfo.poiFromDesc;
                    poiItem.telsList = poiInfo.telsList;
                    poiItem.isTravelPlanUserAdd = poiInfo.poiFromDesc.equals("手动添加");

                    poiItem.setIconType(1);
                    poiItem.setOverSeaMapType(97);
                    poiItem.setOverSeainfoType(-1);
                    poiItem.setOverSeaJourneyType(detailType);
                    poiItem.setPoiType(poiInfo.poiType);
                    poiItem.setViewType(1);
                    if (!TextUtils.isEmpty(poiInfo.gdCoordModel.latitude) && Double.parseDouble(poiInfo.gdCoordModel.latitude) != 0) {
                        poiItem.setMarsLat(Double.parseDouble(poiInfo.gdCoordModel.latitude));
                    } else {
                        poiItem.setMarsLat(0);
                    }
                    if (!TextUtils.isEmpty(poiInfo.gdCoordModel.longitude) && Double.parseDouble(poiInfo.gdCoordModel.longitude) != 0) {
                        poiItem.setMarsLon(Double.parseDouble(poiInfo.gdCoordModel.longitude));
                    } else {
                        poiItem.setMarsLon(0);
                    }
                    if (!TextUtils.isEmpty(poiInfo.ggCoordModel.latitude) && Double.parseDouble(poiInfo.ggCoordModel.latitude) != 0) {
                        poiItem.setGoogleLat(Double.parseDouble(poiInfo.ggCoordModel.latitude));
                    } else {
                        poiItem.setGoogleLat(0);
                    }
                    if (!TextUtils.isEmpty(poiInfo.ggCoordModel.longitude) && Double.parseDouble(poiInfo.ggCoordModel.longitude) != 0) {
                        poiItem.setGoogleLon(Double.parseDouble(poiInfo.ggCoordModel.longitude));
                    } else {
                        poiItem.setGoogleLon(0);
                    }
                    //去除小蓝点
                    if (poiItem.getPoiType() != -999) {
                        // The number keeps growing across days and does not restart. Example: day
                        // 1 keeps 2 points (1, 2), then day 2 keeps 3, numbered 3, 4, 5. A skipped
                        // -999 point does not use up a number.
                        if (firstPoi == null) {
                            poiItem.setPoiIndex(1);
                        } else {
                            poiItem.setPoiIndex(firstPoi.getPoiIndex() + 1);
                        }
                        poiItem.setItemID(poiItem.getPoiIndex());
                        returnList.add(poiItem);
                        firstPoi = poiItem;
                    }
                    allList.add(poiItem);
                }
            }

            return Pair.create(returnList, allList);
        }
    }

    /**
     * Builds marker items for recommended places. type is stored as the icon type, so 2 and 4
     * select the hotel and food drawables in getMarkerIconRes. The returned list holds only
     * view-type-1 items and no headers.
     */
    public static ArrayList<ScheduleMapItemModel> buildRecommendItems(int type, GetRecommendInfoForScheduleMapResponse responseModel, int detailType) {
        ArrayList<ScheduleMapItemModel> returnList = new ArrayList<>();
        int count = responseModel.poisList.size();
        for (int i = 0; i < count; i++) {
            SchedulePoiDetailModel poiInfo = responseModel.poisList.get(i);
            // An item is kept only when it has both coordinates in the system its overseas flag
            // selects: Mars for mainland, Google for overseas. Entries that fail are dropped
            // without any notice.
            if ((!poiInfo.isOverseas && !TextUtils.isEmpty(poiInfo.gdCoordModel.latitude) && !TextUtils.isEmpty(poiInfo.gdCoordModel.longitude))
                    || (poiInfo.isOverseas && !TextUtils.isEmpty(poiInfo.ggCoordModel.latitude) && !TextUtils.isEmpty(poiInfo.ggCoordModel.longitude))) {
                ScheduleMapItemModel item = new ScheduleMapItemModel();
                item.setIconType(type);
                item.setOverSeaJourneyType(detailType);
                // Only types 2 and 4 set map and info types, to 14 and 12. Any other type leaves
                // whatever the model holds by default.
                if (type == 2) {
                    item.setOverSeaMapType(14);
                    item.setOverSeainfoType(14);
                } else if (type == 4) {
                    item.setOverSeaMapType(12);
                    item.setOverSeainfoType(12);
                }

                item.setDistrictName(poiInfo.districtName);
                item.setPoiName(poiInfo.name);
                item.setDistrictName(poiInfo.districtName);
                item.setCommentCount(poiInfo.commentCount);
                item.setCommentScore(poiInfo.commentScore);
                item.setGlobalPoiId(poiInfo.globalPoiId);
                // Unlike schedule points, the item ID here is the globalPoiId, not the display
                // number.
                item.setItemID(poiInfo.globalPoiId);
                item.setResourceId(poiInfo.resourceId);
                item.setImgUrl(poiInfo.imgUrl);
                item.setIntroduction(poiInfo.introduction);
                item.setPriceDesc(poiInfo.priceDesc);
                item.setSuggestPlayTime(poiInfo.suggestPlayTime);
                item.setPoiType(poiInfo.poiType);
                item.setOverseas(poiInfo.isOverseas);

                // The number comes from the response position, so dropped entries leave gaps.
                // Example: if the second of three entries lacks coordinates, the kept ones are
                // numbered 1 and 3.
                item.setPoiIndex(i + 1);
                // Only one system was checked above, so an empty string in the other system is
                // stored as 0, which other methods read as "no location".
                item.setMarsLat(TextUtils.isEmpty(poiInfo.gdCoordModel.latitude) ? 0 : Double.parseDouble(poiInfo.gdCoordModel.latitude));
                item.setMarsLon(TextUtils.isEmpty(poiInfo.gdCoordModel.longitude) ? 0 : Double.parseDouble(poiInfo.gdCoordModel.longitude));
                item.setGoogleLat(TextUtils.isEmpty(poiInfo.ggCoordModel.latitude) ? 0 : Double.parseDouble(poiInfo.ggCoordModel.latitude));
                item.setGoogleLon(TextUtils.isEmpty(poiInfo.ggCoordModel.longitude) ? 0 : Double.parseDouble(poiInfo.ggCoordModel.longitude));
                returnList.add(item);
            }
        }
        return returnList;
    }

    /**
     * Converts each item's Mars coordinates to Baidu coordinates, in list order, for drawing
     * routes. A null or empty input gives an empty list.
     */
    public static ArrayList<CtripLatLng> toBaiduLatLngs(ArrayList<ScheduleMapItemModel> values) {
        ArrayList<CtripLatLng> list = new ArrayList<>();
        if (values == null || values.size() == 0) {
            return list;
        }
        for (ScheduleMapItemModel model : values) {
            LatLng latLng = model.getBaiduLatLngFromMarsSystem();
            list.add(new CtripLatLng(latLng.latitude, latLng.longitude, CtripLatLng.CTLatLngType.BAIDU));
        }
        return list;
    }

    /**
     * Renumbers a list in place after reordering. Headers get 1, 2, … and points get one running
     * count across all days. Every view-type-1 item is numbered, including -999 points when
     * allList is passed, and the top item is left alone.
     */
    public static void assignIndexes(ArrayList<ScheduleMapItemModel> list) {
        int dayIndex = 1;
        int poiIndex = 1;
        for (int i = 0; i < list.size(); i++) {
            ScheduleMapItemModel model = list.get(i);
            if (model.getViewType() == 2) {
                model.setDayIndex(dayIndex);
                dayIndex++;
            }
            if (model.getViewType() == 1) {
                model.setPoiIndex(poiIndex);
                poiIndex++;
            }
        }
    }

    /**
     * 获取有google坐标点的poi模型列表
     */
    public static ArrayList<ScheduleMapItemModel> filterGoogleLocatedItems(ArrayList<ScheduleMapItemModel> list) {
        ArrayList<ScheduleMapItemModel> returnList = new ArrayList<>();
        for (ScheduleMapItemModel model : list) {
            // A point is kept only when its Google latitude is nonzero and its converted Baidu
            // latitude is also nonzero. An item with only Mars coordinates is therefore excluded.
            if (model.getViewType() == 1) {
                //只保留转换为百度坐标后不是空坐标的点
                if ((model.getBaiduLatLngFromGoogleSystem().latitude != 0) && (model.getGoogleLat() != 0)) {
                    returnList.add(model);
                }
            }
        }
        return returnList;
    }

    /**
     * 获得所有poi列表
     */
    public static ArrayList<ScheduleMapItemModel> filterPoiItems(ArrayList<ScheduleMapItemModel> list) {
        ArrayList<ScheduleMapItemModel> returnList = new ArrayList<>();
        for (ScheduleMapItemModel model : list) {
            // Keeps only places, view type 1, and drops the top item and day headers. Their order
            // is kept.
            if (model.getViewType() == 1) {
                returnList.add(model);
            }
        }
        return returnList;
    }

    /***
     * 获取模型在列表中的顺序，找不到时返回列表长度
     */
    public static int indexOfItem(ScheduleMapItemModel model, ArrayList<ScheduleMapItemModel> list) {
        // Walks the list with its own counter, so the result is the position at the moment of the
        // call.
        Iterator<ScheduleMapItemModel> iter = list.iterator();
        int i = 0;
        while (iter.hasNext()) {
            ScheduleMapItemModel next = iter.next();
            // Matches by identity only. An equal copy with the same ID at another position is not
            // found.
            if (next == model && next.getItemID() == model.getItemID()) {
                return i;
            }
            i++;
        }
        // When the item is missing, this returns the list size. Callers that start at index + 1
        // then read nothing rather than failing.
        return i;
    }

    /***
     * 根据天的index查找item
     */
    public static ScheduleMapItemModel findDayItem(int moveIndex, ArrayList<ScheduleMapItemModel> list) {
        // Returns the first item of any view type whose day index matches. The list is checked
        // from the start, so a header earlier in the list wins over a later one.
        for (ScheduleMapItemModel model : list) {
            if (model.getDayIndex() == moveIndex) {
                return model;
            }
        }
        return null;
    }

    /***
     * 简易的indexof
     */
    public static int indexOfExact(ScheduleMapItemModel model, ArrayList<ScheduleMapItemModel> list) {
        // Same identity search as indexOfItem, but a missing item gives -1 instead of the list
        // size.
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (model == list.get(i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 根据当前模型的顺序查找当前模型属于第几天
     */
    public static int findDayHeaderIndex(ScheduleMapItemModel model, ArrayList<ScheduleMapItemModel> list) {
        // For a header, this returns its own position. For a point, it returns the position of the
        // nearest header before it.
        int index = indexOfItem(model, list);
        //表示自己就是dayHeader
        if (model.getViewType() == 2) {
            return index;
        } else {
            // The scan stops before index 0. In a multi-day list that slot is the top item. In a
            // single-day list it is the only header, which the fallback below covers. Example: in
            // [top, day1, p1, p2, day2, p3], p3 at index 5 returns 4.
            for (int i = index - 1; i > 0; i--) {
                if (list.get(i).getViewType() == 2) {
                    return i;
                }
            }
        }
        // Also reached when the item is missing, because the scan then starts at size - 1 and can
        // land on the last header.
        return 0;
    }

    /**
     * A null or empty list gives an empty result, not an exception.
     */
    public static ArrayList<ScheduleMapItemModel> filterDayItems(ArrayList<ScheduleMapItemModel> list) {
        ArrayList<ScheduleMapItemModel> returnList = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return returnList;
        }
        for (ScheduleMapItemModel model : list) {
            if (model.getViewType() == 2) {
                returnList.add(model);
            }
        }
        return returnList;
    }

    /**
     * Gathers the run of places right after a header and stops at the next non-place item, which
     * is the following day. It keeps only points with usable Google coordinates, tested the same
     * way as filterGoogleLocatedItems.
     */
    public static ArrayList<ScheduleMapItemModel> getLocatedPoisAfter(ScheduleMapItemModel dayItem, ArrayList<ScheduleMapItemModel> list) {
        ArrayList<ScheduleMapItemModel> poiModels = new ArrayList<>();
        int currentIndex = indexOfItem(dayItem, list);
        //开始检查后面的数据
        for (int i = currentIndex + 1; i < list.size(); i++) {
            ScheduleMapItemModel nextModel = list.get(i);
            // The break relies on the flat layout, where each day's points follow their header
            // directly.
            if (nextModel.getViewType() != 1) {
                break;
            } else {
                //只保留转换为百度坐标后不是空坐标的点
                if ((nextModel.getBaiduLatLngFromGoogleSystem().latitude != 0) && (nextModel.getGoogleLat() != 0)) {
                    // Points without usable coordinates are skipped, but the scan goes on, so the
                    // day's later points can still be collected.
                    poiModels.add(nextModel);
                }
            }
        }
        return poiModels;
    }

    /**
     * Same run as getLocatedPoisAfter without the coordinate test, so every view-type-1 item of
     * that day is returned. A header that is not in the list gives an empty list.
     */
    public static ArrayList<ScheduleMapItemModel> getPoisAfter(ScheduleMapItemModel dayItem, ArrayList<ScheduleMapItemModel> list) {
        ArrayList<ScheduleMapItemModel> poiModels = new ArrayList<>();
        int currentIndex = indexOfItem(dayItem, list);
        //开始检查后面的数据
        for (int i = currentIndex + 1; i < list.size(); i++) {
            ScheduleMapItemModel nextModel = list.get(i);
            if (nextModel.getViewType() != 1) {
                break;
            } else {
                poiModels.add(nextModel);
            }
        }
        return poiModels;
    }

    /**
     * Row height and gap of the day bar chart. They are converted from 55 dp and 9 dp once, when
     * the class loads.
     */
    private final static int itemSizePx = GSDeviceHelper.getPixelFromDip(55);
    private final static int itemSpacingPx = GSDeviceHelper.getPixelFromDip(9);

    /**
     * 计算点与点之间的距离文案和条形图每项的偏移
     */
    public static Pair<ArrayList<Float>, ArrayList<String>> buildPoiDistanceLabels(ArrayList<ScheduleMapItemModel> allList) {
        // Returns (offsets, labels). Each list has one entry for each pair of neighbouring places
        // within a day. Both walk the days in the same order through getPoisAfter, so entry n of
        // one matches entry n of the other.
        ArrayList<Float> offsetList = new ArrayList<Float>();


        ArrayList<String> distanceList = new ArrayList<>();
        // Pairs never cross days: the last place of one day is not measured to the first place of
        // the next.
        ArrayList<ScheduleMapItemModel> dayItems = filterDayItems(allList);

        for (ScheduleMapItemModel dayItem : dayItems) {
            ArrayList<ScheduleMapItemModel> list = getPoisAfter(dayItem, allList);

            int size = list.size();
            // A day with 0 or 1 places adds no label. The offset loop below adds none for it
            // either.
            if (size <= 1) {
                continue;
            }
            for (int i = 0; i < size; i++) {
                if (i != size - 1) {
                    double distanceD = 0;
                    // The system is chosen by the starting place of each pair. A mainland place
                    // followed by an overseas one is measured in Mars coordinates on both ends.
                    boolean isInMainLand = !list.get(i).isOverseas();
                    if (isInMainLand) {
                        double startLat = list.get(i).getMarsLat();
                        double startLon = list.get(i).getMarsLon();
                        double endLat = list.get(i + 1).getMarsLat();
                        double endLon = list.get(i + 1).getMarsLon();
                        // A point counts as unknown only when both its latitude and longitude are
                        // 0. The -1 it produces becomes a blank label below.
                        if ((startLat == 0 && startLon == 0) || (endLat == 0 && endLon == 0)) {
                            distanceD = -1;
                        } else {
                            distanceD = DistanceUtil.getDistance(new LatLng(startLat, startLon),
                                    new LatLng(endLat, endLon));
                        }
                    } else {
                        double startLat = list.get(i).getGoogleLat();
                        double startLon = list.get(i).getGoogleLon();
                        double endLat = list.get(i + 1).getGoogleLat();
                        double endLon = list.get(i + 1).getGoogleLon();
                        if ((startLat == 0 && startLon == 0) || (endLat == 0 && endLon == 0)) {
                            distanceD = -1;
                        } else {
                            distanceD = DistanceUtil.getDistance(new LatLng(startLat, startLon),
                                    new LatLng(endLat, endLon));
                        }
                    }


                    String ret = " ";
                    // Compared after rounding, so 999.7 m reads "1.0公里", not "1000米"; -1
                    // (unknown coordinates) falls to the next test and leaves the label as a
                    // single space.
                    if (Math.round(distanceD) >= 1000) {//小于1公里，不转换

                        // Example: 1234 m gives round(123.4) = 123, then 1.23 km. Half-up rounding
                        // to one decimal makes 1.2, so the label is "1.2公里". 999.7 m gives
                        // round(99.97) = 100, then 1.0 km.
                        distanceD = Math.round(distanceD / 10) / 100.0;

                        BigDecimal bd = new BigDecimal(Double.toString(distanceD));
                        double d = bd.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                        // Anything that rounds above 99 collapses to one label. Example: 99,960 m
                        // gives 99.96, which rounds to 100.0 and shows as ">99公里".
                        if (d <= 99) {
                            ret = d + "公里";
                        } else {
                            ret = ">99公里";
                        }
                    } else if (distanceD >= 0) {
                        // Distances under one kilometre are rounded to whole metres. Example:
                        // 456.6 m shows as "457米".
                        ret = Math.round(distanceD) + "米";
                    }

                    distanceList.add(ret);
                }
            }
        }

        // Second pass: one vertical offset for each gap between a day's places, on the same walk
        // as the labels.
        for (int j = 0; j < dayItems.size(); j++) {
            int firstIndex = indexOfItem(dayItems.get(j), allList);
            int poiSize = getPoisAfter(dayItems.get(j), allList).size();

            // Counts rows before the header, then adds two more rows. Example, if 55 dp and 9 dp
            // map to 55 px and 9 px: a header at index 1 starts at 64 + 128 = 192, and three
            // places give offsets 192 and 256.
            float startOffsetY = firstIndex * itemSizePx + firstIndex * itemSpacingPx;
            startOffsetY += 2 * itemSizePx + 2 * itemSpacingPx;
            for (int k = 0; k < poiSize + 1; k++) {
                // The loop bound is poiSize + 1, but this test limits the output to poiSize - 1
                // entries, one for each label of the day.
                if (k < poiSize - 1) {
                    float offset = startOffsetY + itemSizePx * k + itemSpacingPx * k;
                    offsetList.add(offset);
                }
            }
        }
        return Pair.create(offsetList, distanceList);
    }

    /**
     * Builds one update model per day header, in list order. Each model holds the node ID, the
     * depart date and a summary of every place after that header, so reordering allList before the
     * call changes what is sent.
     */
    public static ArrayList<TravelPlanDayUpdateInfoModel> buildDayUpdateInfos(ArrayList<ScheduleMapItemModel> allItems) {
        ArrayList<TravelPlanDayUpdateInfoModel> returnList = new ArrayList<>();
        int size = allItems.size();
        for (int i = 0; i < size; i++) {
            ScheduleMapItemModel mapItem = allItems.get(i);
            // The top item and the places are skipped here. Places are gathered through their
            // header instead.
            if (mapItem.getViewType() == 3) {
                continue;
            }
            if (mapItem.getViewType() == 1) {
                continue;
            }
            if (mapItem.getViewType() == 2) {
                // getPoisAfter includes -999 points when they are present, so hidden points are
                // sent back along with the others.
                ArrayList<ScheduleMapItemModel> list = getPoisAfter(mapItem, allItems);
                TravelPlanDayUpdateInfoModel dayItem = new TravelPlanDayUpdateInfoModel();
                dayItem.travelPlanNodeId = mapItem.getTravelPlanNodeId();
                dayItem.departDate = mapItem.getDepartDate();
                for (int j = 0; j < list.size(); j++) {
                    // Only the ID, the name and the manual-add flag are carried over. The summary
                    // holds no coordinates or other fields.
                    SchedulePoiSummaryModel poiSimple = new SchedulePoiSummaryModel();
                    poiSimple.globalPoiId = list.get(j).getGlobalPoiId();
                    poiSimple.poiName = list.get(j).getPoiName();
                    poiSimple.isTravelPlanUserAdd = list.get(j).isTravelPlanUserAdd;
                    dayItem.poisList.add(poiSimple);
                }
                returnList.add(dayItem);
            }
        }
        return returnList;
    }


    ///////////////////////////////////////////////////////////////////////////
    // 百度地图工具
    ///////////////////////////////////////////////////////////////////////////

    public static ArrayList<ScheduleMapItemModel> mergeItems(ArrayList<ScheduleMapItemModel> first, ArrayList<ScheduleMapItemModel> second) {
        // Returns a new list: first's items, then second's. Either argument may be null or empty,
        // and neither input is changed.
        ArrayList<ScheduleMapItemModel> returnList = new ArrayList<>();
        if (first != null && first.size() > 0) {
            returnList.addAll(first);
        }
        if (second != null && second.size() > 0) {
            returnList.addAll(second);
        }
        return returnList;
    }

    /**
     * 添加地图标记点
     */
    public static void addMarkers(Context context, ArrayList<ScheduleMapItemModel> items, boolean isLightMode) {
        // The context must be a CtripBaiduMapBaseActivity; any other context throws
        // ClassCastException.
        CtripBaiduMapBaseActivity mapTagActivity = (CtripBaiduMapBaseActivity) context;
        int count = items.size();
        for (int i = 0; i < count; i++) {
            ScheduleMapItemModel mapItem = items.get(i);
            Bundle bundle = new Bundle();
            bundle.putParcelable("KEY_MARKER_PARAM", mapItem);
            // Anchor (0.5, 0.8) centres the view across the point and places 80% of its height
            // above it. The item travels in the bundle under "KEY_MARKER_PARAM", so a marker can
            // lead back to its model.
            CtripMarker marker = mapTagActivity.addSpecialMarkerByAnchor(mapItem.getCtripLatLngFromBaiduSystem(), createMarkerView(mapTagActivity, mapItem, isLightMode), 0.5f, 0.8f, bundle);
            // The marker is stored on the item so updateMarkerIcon can later swap its view.
            mapItem.setMarker(marker);
        }
    }

    /**
     * 添加路线绘制
     */
    public static void addRoutePolyline(Context context, ArrayList<CtripLatLng> baiduLatLngs) {
        // Same cast as addMarkers. The route is drawn in #f47169 at width 5, the same colour
        // buildPolylineJson uses.
        CtripBaiduMapBaseActivity mapTagActivity = (CtripBaiduMapBaseActivity) context;
        mapTagActivity.addPolyLineOverlay(baiduLatLngs, Color.parseColor("#f47169"), false, 5, null);
    }

    /**
     * The label shows the display number. Items from buildRecommendItems show their response
     * position, gaps included.
     */
    @SuppressLint("SetTextI18n")
    private static View createMarkerView(Context context, ScheduleMapItemModel model, boolean isLightMode) {
        View view = LayoutInflater.from(context).inflate(R.layout.schedule_map_marker, null);
        TextView markerView = (TextView) view.findViewById(R.id.schedule_map_marker_text);
        // When the icon type is not 1, 2 or 4, this gets 0, and setBackgroundResource(0) leaves
        // the label without a background.
        int icon = getMarkerIconRes(model, isLightMode);
        markerView.setBackgroundResource(icon);
        markerView.setText("" + model.getPoiIndex());
        return view;
    }

    /**
     * The start is the given coordinates, and the destination is the model's Mars and Google
     * coordinates. isCurrent is false, so the dialog uses the normal navigation type with COMMON
     * coordinates.
     */
    public static void navigateToPoi(Context context, String districtname, double myLat, double myLon, ScheduleMapItemModel model) {
        String gclat = String.valueOf(myLat);
        String gclon = String.valueOf(myLon);
        String startAddress = "";
        String startAddressCity = "";
        showNavigationDialog(context, false, districtname, gclat, gclon, startAddress, startAddressCity, model.getPoiName(),
                String.valueOf(model.getMarsLat()), String.valueOf(model.getMarsLon()), String.valueOf(model.getGoogleLat()), String.valueOf(model.getGoogleLon()));
    }

    /**
     * The start is the cached location, with an empty city name when no city is cached. isCurrent
     * is true, which selects the overseas navigation type with GPS coordinates.
     */
    public static void navigateFromCurrentLocation(Context context, ScheduleMapItemModel model) {
        //直接当做起始地
        showNavigationDialog(context, true, LocationManager.getCacheLocationCity() == null ?
                        "" : LocationManager.getCacheLocationCity().cityName,
                String.valueOf(LocationManager.getCachedLatitude()), String.valueOf(LocationManager.getCachedLongitude()),
                String.valueOf(LocationManager.getCachedLatitude()), String.valueOf(LocationManager.getCachedLongitude()),
                model.getPoiName(),
                String.valueOf(model.getMarsLat()), String.valueOf(model.getMarsLon()), String.valueOf(model.getGoogleLat()), String.valueOf(model.getGoogleLon()));

    }

    /**
     * The destination travels in the bundle in both coordinate systems. The start and the
     * navigation mode are passed as separate arguments.
     */
    private static void showNavigationDialog(Context context, boolean isCurrent, String cityName, String gclat, String gclon, String startAddress, String startAddressCity, String poiName, String gdLat, String gdlon, String ggLat, String ggLon) {
        Bundle bundle = new Bundle();
        bundle.putString("mGeoLatStr", String.valueOf(gdLat));
        bundle.putString("mGeoLongStr", String.valueOf(gdlon));

        bundle.putString("mGeoLatStr_google", String.valueOf(ggLat));
        bundle.putString("mGeoLongStr_google", String.valueOf(ggLon));
        // With isCurrent set, the start comes from the startAddress and startAddressCity slots.
        // navigateFromCurrentLocation fills those with the cached latitude and longitude, so both
        // callers supply a numeric start.
        String myLat = isCurrent ? startAddress : gclat;
        String myLon = isCurrent ? startAddressCity : gclon;
        String myCity = cityName;

        MapNavigationUtil mapNavigationUtil = MapNavigationUtil.getInstance(context);
        // The dialog takes longitude before latitude. isCurrent picks both the navigation type and
        // the coordinate type of the start point.
        mapNavigationUtil.popMapNavigationDialog(String.valueOf(myLon), String.valueOf(myLat), myCity, bundle, poiName, isCurrent ? MapNavigationUtil.OverseaNav : MapNavigationUtil.NormalNav, isCurrent ? CtripLatLng.CTLatLngType.GPS : CtripLatLng.CTLatLngType.COMMON);
    }

    /**
     * 安卓端点击跳转poi详情
     */
    public static void openPoiDetail(Activity activity, ScheduleMapItemModel model) {
        // Opens the detail page from the item's resource ID, poi type and global ID. Nothing else
        // from the item is passed.
        PoiDetailActivity.callH5PoiDetailPage(activity, model.getResourceId(), model.getPoiType(), model.globalPoiId);
    }

    /**
     * Icon type 1, 2 and 4 select the point, hotel and food drawables. Light mode selects the
     * "_selected" variant of each.
     */
    public static int getMarkerIconRes(ScheduleMapItemModel model, boolean isLightMode) {
        int icon = 0;
        switch (model.getIconType()) {
            case 1:
                icon = isLightMode ? R.drawable.schedule_map_marker_poi_selected : R.drawable.schedule_map_marker_poi;
                break;
            case 2:
                icon = isLightMode ? R.drawable.schedule_map_marker_hotel_selected : R.drawable.schedule_map_marker_hotel;
                break;
            case 4:
                icon = isLightMode ? R.drawable.schedule_map_marker_food_selected : R.drawable.schedule_map_marker_food;
                break;
            // Other icon types return 0, which createMarkerView uses as no background.
            default:
                break;
        }
        return icon;
    }

    /**
     * Redraws an existing marker, using isSelected as the light-mode flag, so the selected
     * drawable shows while the item is selected.
     */
    public static void updateMarkerIcon(Context context, ScheduleMapItemModel currentMarker, boolean isSelected) {
        View changeView = createMarkerView(context, currentMarker, isSelected);
        if (changeView == null) {
            return;
        }
        CtripMarker marker = currentMarker.getMarker();
        // Items that never went through addMarkers have no marker and are left unchanged.
        if (marker == null) {
            return;
        }
        marker.setIcon(changeView);
        // Only a selected marker is raised above the others. Deselecting does not lower it again.
        if (isSelected) {
            marker.setToTop();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 处理google地图信息
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 构建折线json
     */
    public static JSONObject buildPolylineJson(ArrayList<ScheduleMapItemModel> coordinates) {
        // Builds a route for the Google-coordinate map from Google latitude and longitude only.
        // Items without Google coordinates add points at (0, 0).
        JSONObject polylineJosn = new JSONObject();
        polylineJosn.put("strokeColor", "#f47169");
        polylineJosn.put("strokeOpacity", 1);
        polylineJosn.put("strokeWeight", 2);
        JSONArray polyLatlngs = new JSONArray();
        for (ScheduleMapItemModel model : coordinates) {
            JSONObject latLng = new JSONObject();
            latLng.put("lat", model.getGoogleLat());
            latLng.put("lng", model.getGoogleLon());
            polyLatlngs.add(latLng);
        }
        polylineJosn.put("latlngs", polyLatlngs);
        return polylineJosn;
    }

    /**
     * 构建poi列表json
     */
    public static JSONArray buildPoiJsonArray(ArrayList<ScheduleMapItemModel> list) {
        JSONArray josnArray = new JSONArray();
        // A null list gives an empty array.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                josnArray.add(buildPoiJson(list.get(i)));
            }
        }
        return josnArray;
    }

    /**
     * 单个poi的json
     */
    public static JSONObject buildPoiJson(ScheduleMapItemModel model) {
        // "type" carries the map type: 97 for schedule points, 14 or 12 for recommendations.
        // "text" carries the number shown on the pin.
        JSONObject pointJson = new JSONObject();
        pointJson.put("type", model.getOverSeaMapType());
        // Both flags are always 0 for these points.
        pointJson.put("isMainPoi", 0);
        pointJson.put("isCurrent", 0);
        pointJson.put("name", model.getPoiName());
        pointJson.put("id", model.getItemID());
        pointJson.put("text", model.getPoiIndex());
        pointJson.put("lat", model.getGoogleLat());
        pointJson.put("lng", model.getGoogleLon());
        return pointJson;
    }

    /**
     * 构建poi信息json字符串
     */
    public static String buildPoiJsonString(ScheduleMapItemModel model) {
        // Returns the data for a place's info card as text. "infoType" and "journeyType" pass
        // through the values set in buildPoiMapItems and buildRecommendItems.
        JSONObject infoModel = new JSONObject();
        infoModel.put("type", model.getOverSeaMapType());
        infoModel.put("id", model.getItemID());
        infoModel.put("imge", model.getImgUrl());
        infoModel.put("name", model.getPoiName());
        infoModel.put("rate", model.getCommentScore());
        infoModel.put("price", model.getPriceDesc());
        infoModel.put("commentCount", model.getCommentCount());
        infoModel.put("infoType", model.getOverSeainfoType());
        infoModel.put("journeyType", model.getOverSeaJourneyType());
        infoModel.put("lat", model.getGoogleLat());
        infoModel.put("lng", model.getGoogleLon());
        return infoModel.toString();
    }

    /**
     * The day header of the list that stands for the same day as dayModel: the same instance, or
     * a day header with its day index; null when the list has none.
     */
    public static ScheduleMapItemModel findSameDayItem(ScheduleMapItemModel dayModel, ArrayList<ScheduleMapItemModel> list) {
        for (ScheduleMapItemModel model : list) {
            // Matching on day index lets a header in another list that carries the same day number
            // be found, not only the same object.
            if (model == dayModel || (model.getViewType() == 2 && model.getDayIndex() == dayModel.getDayIndex())) {
                return model;
            }
        }
        return null;
    }
}
