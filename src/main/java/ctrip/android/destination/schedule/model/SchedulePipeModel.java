/*
 * Converts plan data between the edit page and the map page. toDetailModel walks the edit page's
 * flat list, in which day rows are followed by their POI rows, and groups the POIs into days
 * inside the shared getTravelPlanDetailResponse field. toMapModel reads that same field and builds
 * the map page's response from it, so the field must be filled, for example by toDetailModel,
 * before toMapModel is called. The field is never reset, so calling toDetailModel twice appends
 * the days a second time.
 */
package ctrip.android.destination.schedule.model;

import ctrip.android.destination.business.districtEx.GetSchedulePoiInfoForScheduleMapResponse;
import ctrip.android.destination.business.districtEx.GetTravelPlanDetailResponse;
import ctrip.android.destination.business.districtEx.model.ScheduleMapDayInfoModel;
import ctrip.android.destination.business.districtEx.model.SchedulePoiDetailModel;
import ctrip.android.destination.business.districtEx.model.TravelPlanDayDetailModel;
import ctrip.android.destination.schedule.view.editplan.item.PlanItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 行程编辑页进入地图页面 地图页面到行程编辑页面 的转化管道
 */
public class SchedulePipeModel implements Serializable {

    public GetSchedulePoiInfoForScheduleMapResponse getSchedulePoiInfoForScheduleMapResponse;
    /**
     * Created up front so toDetailModel can append days without a null check.
     */
    public GetTravelPlanDetailResponse getTravelPlanDetailResponse = new GetTravelPlanDetailResponse();


    /**
     * 从行程编辑页面的poiList 转成 地图页面的 getTravelPlanDetailResponse
     */
    public GetTravelPlanDetailResponse toDetailModel(ArrayList<PlanItem> mLocalPoiData){

        // Holds the day that is currently being filled. POI rows that come before the first day
        // row are dropped because this is still null. For example, [poi, day, poi, poi] yields one
        // day with two POIs.
        TravelPlanDayDetailModel dayDetailModel= null;
        for (int i = 0; i < mLocalPoiData.size(); ++i) {

            PlanItem poi = mLocalPoiData.get(i);
            // Group type 1 starts a new day and group type 2 is a POI; rows of any other type are
            // skipped.
            int poiType = poi.getGroupType();

            //如果是day 新建TravelPlanDayDetailModel
            if (poiType == 1){
                dayDetailModel= new TravelPlanDayDetailModel();
                getTravelPlanDetailResponse.travelPlanDayDetailsList.add(dayDetailModel);
            }else if(poiType == 2) {  //如果是poi add进当前的day
                SchedulePoiDetailModel poiDetailModel = new SchedulePoiDetailModel();
                fillPoiDetail(poi, poiDetailModel);
                if (dayDetailModel != null) {
                    dayDetailModel.poiInfosList.add(poiDetailModel);
                }
            }
        }

        return getTravelPlanDetailResponse;
    }



    //把行程详情转成地图页面的数据
    public GetSchedulePoiInfoForScheduleMapResponse  toMapModel(){

        GetSchedulePoiInfoForScheduleMapResponse mapResponse = new GetSchedulePoiInfoForScheduleMapResponse();

        // Days are emitted in list order, and each one carries only its node id plus its POIs.
        int dayCount = getTravelPlanDetailResponse.travelPlanDayDetailsList.size();
        //首先要每天生成
        for (int i = 0; i < dayCount; ++i){
            //old数据
            TravelPlanDayDetailModel travelPlanDayDetailModel = getTravelPlanDetailResponse.travelPlanDayDetailsList.get(i);
            ScheduleMapDayInfoModel scheduleMapDayInfoModel = new ScheduleMapDayInfoModel();
            scheduleMapDayInfoModel.travelPlanNodeId = travelPlanDayDetailModel.travelPlanNodeId;

            mapResponse.dayInfosList.add(scheduleMapDayInfoModel);

            //新数据
            int poiCount = travelPlanDayDetailModel.poiInfosList.size();
            for (int j = 0; j < poiCount; ++j) {
                // The same SchedulePoiDetailModel objects are added rather than copies, so a
                // change to one response shows in the other.
                scheduleMapDayInfoModel.poisList.add(travelPlanDayDetailModel.poiInfosList.get(j));
            }

        }

        return mapResponse;

    }


    /**
     * Copies the item's fields one by one; telsList receives the same list reference rather than a
     * copy.
     */
    private void fillPoiDetail(PlanItem poi, SchedulePoiDetailModel poiDetailModel){
        poiDetailModel.globalPoiId = poi.globalPoiId;
        poiDetailModel.resourceId = poi.resourceId;
        poiDetailModel.name = poi.getPoiName();
        // distritId takes the item's sort index as text, so a sort index of 3 becomes "3".
        poiDetailModel.distritId = String.valueOf(poi.getSortIndex());
        poiDetailModel.districtName = poi.getDistrictName();
        poiDetailModel.imgUrl = poi.imgUrl;
        poiDetailModel.poiType = poi.poiType;
        poiDetailModel.priceDesc = poi.getPriceDesc();
        poiDetailModel.suggestPlayTime = poi.suggestPlayTime;
        poiDetailModel.ggCoordModel = poi.getGgCoord();
        poiDetailModel.gdCoordModel = poi.getGdCoord();
        poiDetailModel.isOverseas = poi.isOverseas();
        poiDetailModel.commentCount = poi.commentCount;
        poiDetailModel.commentScore = poi.commentScore;
        poiDetailModel.ename = poi.englishName;
        poiDetailModel.businessTime = poi.businessTime;
        poiDetailModel.poiOrderStatus = poi.getOrderStatus();
        poiDetailModel.poiFromDesc = poi.getFromDesc();
        poiDetailModel.telsList = poi.telList;
    }




}
