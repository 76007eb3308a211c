/*
 * Holds the data for one item on a schedule map, adding itinerary, place, price, rating and
 * display fields on top of GSMapItemEntity. Most fields are private behind plain getter and setter
 * pairs. travelPlanNodeId, globalPoiId, distritId, ename, businessTime, poiOrderStatus,
 * poiFromDesc, isTravelPlanUserAdd and telsList are public, so callers can read and write them
 * directly. String fields start as empty strings and numeric fields at zero, so an item that was
 * never filled returns "" or 0 rather than null. No method calls another, and there is no required
 * order of calls.
 */
package ctrip.android.destination.schedule.view.map.baidu.models;

import ctrip.android.destination.business.districtEx.model.BaseStringModel;
import ctrip.android.destination.view.map.GSMapItemEntity;

import java.util.ArrayList;

public class ScheduleMapItemModel extends GSMapItemEntity {

    /**
     * Starts at 0 until setViewType is called; nothing in this class reads or checks the value.
     */
    private int viewType = 0;

    //境外路线分类
    private int overSeaJourneyType;

    /**
     * Like the other accessors, setPoiIndex stores the value as given, with no range check against
     * any list of points.
     */
    private int poiIndex = 0;
    /**
     * overSeainfoType and overSeaMapType have no initializer, so Java sets them to 0, the same
     * start value as the ints that are zeroed explicitly.
     */
    private int overSeainfoType;
    private int overSeaMapType;
    private int iconType = 0;

    /**
     * This field is public and also has a getter and setter, so direct writes and
     * setTravelPlanNodeId change the same value.
     */
    public int travelPlanNodeId = 0;
    /**
     * distritId, like ename, businessTime, poiOrderStatus and poiFromDesc below, has no accessor
     * and is only reachable as a public field.
     */
    public String distritId = "";
    private String districtName = "";
    private String poiName = "";
    private int dayIndex = 0;// 行程第几天
    private boolean isOverseas = false;

    /**
     * Public with a getter and setter, like travelPlanNodeId.
     */
    public int globalPoiId = 0;
    private int resourceId = 0;
    private String imgUrl = "";
    private String introduction = "";
    private int poiType = 0;
    private String priceDesc = "";
    private String suggestPlayTime = "";
    private int commentCount = 0;
    private String commentScore = "";
    public String ename = "";
    public String businessTime = "";
    public String poiOrderStatus = "";
    public String poiFromDesc = "";

    private String departDate = "";

    /**
     * Public, with no accessor, and false until a caller sets it directly.
     */
    public boolean isTravelPlanUserAdd = false;
    /**
     * Each instance gets its own empty list, and there is no setter, so callers add to it or
     * replace the whole list through the public field.
     */
    public ArrayList<BaseStringModel> telsList = new ArrayList<BaseStringModel>();
    /**
     * Read through isPressed() and written through setPressed(), not through get/set names.
     */
    private boolean isPressed = false;

    public int getOverSeaJourneyType() {
        return overSeaJourneyType;
    }

    public void setOverSeaJourneyType(int overSeaJourneyType) {
        this.overSeaJourneyType = overSeaJourneyType;
    }

    public int getOverSeainfoType() {
        return overSeainfoType;
    }

    public void setOverSeainfoType(int overSeainfoType) {
        this.overSeainfoType = overSeainfoType;
    }
    public int getOverSeaMapType() {
        return overSeaMapType;
    }

    public void setOverSeaMapType(int overSeaMapType) {
        this.overSeaMapType = overSeaMapType;
    }
    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getDistrictName() {
        return districtName;
    }

    /**
     * The setters store whatever they are given, including null, so the empty-string default only
     * holds until a setter is called.
     */
    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public int getDayIndex() {
        return dayIndex;
    }

    public void setDayIndex(int dayIndex) {
        this.dayIndex = dayIndex;
    }

    public int getIconType() {
        return iconType;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public int getGlobalPoiId() {
        return globalPoiId;
    }

    public void setGlobalPoiId(int globalPoiId) {
        this.globalPoiId = globalPoiId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getPoiType() {
        return poiType;
    }

    public void setPoiType(int poiType) {
        this.poiType = poiType;
    }

    public String getPriceDesc() {
        return priceDesc;
    }

    public void setPriceDesc(String priceDesc) {
        this.priceDesc = priceDesc;
    }

    public String getSuggestPlayTime() {
        return suggestPlayTime;
    }

    public void setSuggestPlayTime(String suggestPlayTime) {
        this.suggestPlayTime = suggestPlayTime;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getCommentScore() {
        return commentScore;
    }

    public void setCommentScore(String commentScore) {
        this.commentScore = commentScore;
    }

    public int getPoiIndex() {
        return poiIndex;
    }

    public void setPoiIndex(int poiIndex) {
        this.poiIndex = poiIndex;
    }

    public boolean isPressed() {
        return isPressed;
    }

    public void setPressed(boolean isPressed) {
        this.isPressed = isPressed;
    }

    /**
     * The getter follows the boolean naming style, so it is isOverseas() and setOverseas() rather
     * than getOverseas().
     */
    public boolean isOverseas() {
        return isOverseas;
    }

    public void setOverseas(boolean isOverseas) {
        this.isOverseas = isOverseas;
    }

    public int getTravelPlanNodeId() {
        return travelPlanNodeId;
    }

    public void setTravelPlanNodeId(int travelPlanNodeId) {
        this.travelPlanNodeId = travelPlanNodeId;
    }

    public String getDepartDate() {
        return departDate;
    }

    public void setDepartDate(String departDate) {
        this.departDate = departDate;
    }

}
