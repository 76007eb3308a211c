/*
 * Static helpers for the add-POI screen. defaultPoiTypes and orderPoiType build the selectable POI
 * type entries, each pairing a numeric poiType with its Chinese label. copyToTravelModels turns
 * search result items into schedule travel models. traceAddPoiClick logs a click event keyed by
 * the same poiType numbers. Those numbers are the link between the type list and the trace switch,
 * so a new type has to be added to both to be listed and traced.
 */
package ctrip.android.destination.schedule.view.addpoi;

import ctrip.android.destination.business.districtEx.model.SearchPoiListItemModel;
import ctrip.android.destination.schedule.model.ScheduleSelectItemModel;
import ctrip.android.destination.schedule.model.ScheduleTravelViewModel;
import ctrip.android.destination.view.util.TraceUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

final class AddPoiHelper {
    /**
     * Builds a fresh list on each call, so callers may reorder or remove entries without affecting
     * later calls. Entries go in the order food, hotel, sight, play, shopping, airport, train
     * station, bus station, which is types 3, 9, 0, 2, 1, 4, 6, 7.
     */
    static LinkedList<ScheduleSelectItemModel> defaultPoiTypes() {
        LinkedList<ScheduleSelectItemModel> list = new LinkedList<>();

        ScheduleSelectItemModel model1 = new ScheduleSelectItemModel();
        model1.poiType = 3;
        model1.name = "美食";

        ScheduleSelectItemModel model2 = new ScheduleSelectItemModel();
        model2.poiType = 9;
        model2.name = "酒店";

        ScheduleSelectItemModel model3 = new ScheduleSelectItemModel();
        model3.poiType = 0;
        model3.name = "景点";

        ScheduleSelectItemModel model4 = new ScheduleSelectItemModel();
        model4.poiType = 2;
        model4.name = "玩乐";

        ScheduleSelectItemModel model5 = new ScheduleSelectItemModel();
        model5.poiType = 1;
        model5.name = "购物";

        ScheduleSelectItemModel model6 = new ScheduleSelectItemModel();
        model6.poiType = 4;
        model6.name = "机场";

        ScheduleSelectItemModel model7 = new ScheduleSelectItemModel();
        model7.poiType = 6;
        model7.name = "火车站";

        ScheduleSelectItemModel model8 = new ScheduleSelectItemModel();
        model8.poiType = 7;
        model8.name = "汽车站";

        list.add(model1);
        list.add(model2);
        list.add(model3);
        list.add(model4);
        list.add(model5);
        list.add(model6);
        list.add(model7);
        list.add(model8);

        return list;
    }

    /**
     * "来自订单"是一个特殊的 poiType，其数值和所有被使用的 poiType 均不重复
     */
    static ScheduleSelectItemModel orderPoiType() {
        ScheduleSelectItemModel model = new ScheduleSelectItemModel();
        model.poiType = -1;
        model.name = "来自订单";
        return model;
    }

    /**
     * Appends one new ScheduleTravelViewModel per source item to dstList, in source order, without
     * clearing it. Calling twice with the same items therefore yields duplicates, and an empty
     * srcList leaves dstList unchanged.
     */
    static void copyToTravelModels(List<ScheduleTravelViewModel> dstList, ArrayList<SearchPoiListItemModel> srcList) {
        for (SearchPoiListItemModel model : srcList) {
            ScheduleTravelViewModel newPoi = new ScheduleTravelViewModel();
            newPoi.globalPoiId = model.globalPoiId;
            newPoi.districtId = model.districtId;
            newPoi.name = model.name;
            newPoi.commentCount = model.commentCount;
            newPoi.commentScore = model.commentScore;
            newPoi.districtName = model.districtName;
            newPoi.imageUrl = model.imageUrl;
            newPoi.resourceId = model.resourceId;
            newPoi.resourceType = model.resourceType;
            newPoi.suggestPlayTime = model.suggestPlayTime;
            // Fields are assigned directly, so object-valued ones such as the coordinate models
            // and telsList are shared with the source item rather than duplicated.
            newPoi.ggCoordModel = model.ggCoordModel;
            newPoi.gdCoordModel = model.gdCoordModel;
            newPoi.isOverseas = model.isOverseas;
            newPoi.ename = model.ename;
            newPoi.rankDesc = model.rankDesc;
            newPoi.foodLabelText = model.foodLabelText;
            newPoi.mslLabel = model.mslLabel;
            newPoi.businessTime = model.businessTime;
            newPoi.fromWhereDesc = model.fromWhereDesc;
            newPoi.telsList = model.telsList;
            newPoi.poiDistrictHaveOrder = model.poiDistrictHaveOrder;
            newPoi.priceDesc = model.priceDesc;
            dstList.add(newPoi);
        }
    }

    /**
     * Maps a poiType to a trace event name; for example, poiType 6 writes c_train_poi. Types
     * without a case, such as 2 from the default list or -1 from orderPoiType, record nothing.
     */
    static void traceAddPoiClick(int poiType) {
        switch (poiType) {
            case 3:
                TraceUtil.write("c_restaurant_poi");
                break;
            case 9:
                TraceUtil.write("c_hotel_poi");
                break;
            case 0:
                TraceUtil.write("c_sight_poi");
                break;
            case 1:
                TraceUtil.write("c_shop_poi");
                break;
            case 4:
                TraceUtil.write("c_fly_poi");
                break;
            case 6:
                TraceUtil.write("c_train_poi");
                break;
            case 7:
                TraceUtil.write("c_car_poi");
                break;
        }
    }
}
