/*
 * Holds one row of the editable trip-plan list. The same class serves the plan's first header,
 * title, day headers, POI stops and per-day add-button footers, told apart by groupType.
 * ItemList.fillFromResponse fills the rows field by field, and callers read them back through the
 * PlanDayItem overrides and the public fields. String fields start as empty strings and both
 * coordinate models start as fresh instances, so a row that never had them set reads empty values
 * rather than null; the setters store whatever they are given.
 */
package ctrip.android.destination.schedule.view.editplan.item;

import ctrip.android.destination.business.districtEx.model.BaseStringModel;
import ctrip.android.destination.business.districtEx.model.LatLngCoordModel;
import ctrip.android.destination.schedule.view.editplan.list.PlanDataSource.PlanDayItem;

import java.util.ArrayList;

public class PlanItem extends PlanDayItem{
	/**
	 * Returned by the getItemType override; fillFromResponse never sets it, so the rows it builds
	 * report 0.
	 */
	private int itemType;
	private int sectionIndex;
	/**
	 * 0为行程名称, 1为day header, 2为poi item, 3为first header, 4为footer
	 */
	private int groupType;
	private String title = "";
	private String label = "";
	private String priceDesc = "";
	private String orderStatus = "";
	private String fromDesc = "";
	private String remark = "";

	/**
	 * Copied from the day's travelPlanNodeId, and only on day-header rows; every other row keeps
	 * 0.
	 */
	public int nodeId = 0;
	public int resourceId = 0;
	public int globalPoiId = 0;
	public String poiName = "";
	public String latitude = "";
	public String longitude = "";
	/**
	 * On POI rows, -999 marks a label entry whose name goes into label rather than poiName.
	 */
	public int poiType = 0;
	private String departDate = "";
	private boolean highlighted = false;
	private String cityName = ""; // 城市
	private String areaName = ""; // 区域
	/**
	 * Day headers hold the 1-based day index as text, but the first header row stores the plan's
	 * packageId here instead.
	 */
	private String dayNumber = ""; // 1,2,3,4
	/**
	 * On POI rows this is the parsed district id, or 2 when the source id is empty.
	 */
	private int sortIndex = 0;
	private String districtSummary = ""; // 区域概述,如 迪士尼 - 外滩 - 豫园,用" - "拼接
	/**
	 * MapLauncher.openNavigation reads both coordinate models, and isOverseas decides which pair
	 * it uses for the destination.
	 */
	private LatLngCoordModel ggCoord = new LatLngCoordModel();
	private LatLngCoordModel gdCoord = new LatLngCoordModel();
	private boolean isOverseas = false;
	private double distance = 0;
	/**地区名称*/
	public String districtName = "";
	public String suggestPlayTime = ""; //建议游玩时间
	public String englishName = ""; //英文名称
	public String businessTime = ""; //营业时间
	public String imgUrl = ""; //地区图片
	public String tipText = ""; //底部显示的文案tip
	public ArrayList<BaseStringModel> telList = new ArrayList<>();//电话
	/**
	 * POI rows copy the stop's own flag; footer rows get the result of
	 * EditPlanUtils.hasAnyOrderedPoi over that day's stops.
	 */
	public boolean hasDistrictOrder = false;//组别是否有预定的地区
	public int extraValue = 0;
	public String extraText = "";
	public int commentCount = 0;
	public String commentScore = "";

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public boolean isOverseas() {
		return isOverseas;
	}

	public void setOverseas(boolean isOverseas) {
		this.isOverseas = isOverseas;
	}

	public LatLngCoordModel getGdCoord() {
		return gdCoord;
	}

	public void setGdCoord(LatLngCoordModel gdCoord) {
		this.gdCoord = gdCoord;
	}

	public LatLngCoordModel getGgCoord() {
		return ggCoord;
	}

	public void setGgCoord(LatLngCoordModel ggCoord) {
		this.ggCoord = ggCoord;
	}

	@Override
	public int getItemType() {
		return itemType;
	}

	public int getSortIndex() {
		return sortIndex;
	}

	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	@Override
	public int getGroupType() {
		return groupType;
	}

	/**
	 * Label rows (poiType -999) leave this as the empty string.
	 */
	@Override
	public String getPoiName() {
		return poiName;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public void setLabel(String label) {
		this.label = label;
	}

	public void setPoiType(int poiType) {
		this.poiType = poiType;
	}

	public void setPriceDesc(String priceDesc) {
		this.priceDesc = priceDesc;
	}

	public String getPriceDesc() {
		return priceDesc;
	}

	public void setCityName(String city) {
		this.cityName = city;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	@Override
	public String getDayNumber() {
		return dayNumber;
	}

	@Override
	public void setDistrictSummary(String summary) {
		this.districtSummary = summary;
	}

	@Override
	public String getDistrictSummary() {
		return districtSummary;
	}

	public String getDistrictName() {
		return this.districtName;
	}

	@Override
	public String getTitle() {
		return title;
	}

	public void setDayNumber(String dayNumber) {
		this.dayNumber = dayNumber;
	}

	public void setSectionIndex(int sectionIndex) {
		this.sectionIndex = sectionIndex;
	}

	public String getDepartDate() {
		return departDate;
	}

	public void setDepartDate(String departDate) {
		this.departDate = departDate;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getFromDesc() {
		return fromDesc;
	}

	public void setFromDesc(String fromDesc) {
		this.fromDesc = fromDesc;
	}

	public String getTipText() {
		return tipText;
	}

	public void setTipText(String tipText) {
		this.tipText = tipText;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
