/*
 * Turns a trip-plan detail response into one flat, ordered list of PlanItem rows and serves that
 * list to the editor through the PlanDataSource overrides. fillFromResponse appends a first header
 * and a title row, then for each day a day header, one row per stop and an add-button footer, and
 * finally reindexes the rows and computes distances. planItems is the single list that the
 * getters, moveItem and getFilteredPoiItems all work on; poiItems is a snapshot of its stop rows.
 * fillFromResponse does not clear planItems, so rebuilding needs clearItems first or duplicate
 * rows are appended.
 */
package ctrip.android.destination.schedule.view.editplan.list;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import ctrip.android.destination.business.districtEx.GetTravelPlanDetailResponse;
import ctrip.android.destination.business.districtEx.model.SchedulePoiDetailModel;
import ctrip.android.destination.business.districtEx.model.TravelPlanDayDetailModel;
import ctrip.android.destination.schedule.view.editplan.item.PlanItem;
import ctrip.android.destination.schedule.view.editplan.nav.EditPlanUtils;

import java.util.ArrayList;

public class ItemList extends PlanDataSource {

	private ArrayList<PlanItem> planItems = new ArrayList<PlanItem>();
	private ArrayList<PlanItem> poiItems = new ArrayList<PlanItem>();

	private String planId;
	public void fillFromResponse(GetTravelPlanDetailResponse response){
		// The plan id is the response's packageId, the id that saves send.
		this.setPlanId("" + response.packageId);

		//header
		PlanItem firstHeaderItem = new PlanItem();
		firstHeaderItem.setGroupType(3);
		firstHeaderItem.setDayNumber("" + response.packageId);
		firstHeaderItem.setDepartDate(response.departDate);
		// The editor's enabled state depends only on whether the plan has a depart date.
		EditPlanUtils.setEnabled(!TextUtils.isEmpty(response.departDate));
		planItems.add(firstHeaderItem);

		//title
		PlanItem titleItem = new PlanItem();
		titleItem.setGroupType(0);
		titleItem.setTitle(response.title);
		planItems.add(titleItem);

		// lastDayItem, districtSummary and querenDistrictName carry over between days, so a day
		// without districts reuses the previous day's values.
		PlanItem lastDayItem = null;
		int dayItemCount = response.travelPlanDayDetailsList.size();
		String districtSummary = "";
		String querenDistrictName = "";
		for(int dayIndex = 0; dayIndex < dayItemCount; dayIndex ++){
			TravelPlanDayDetailModel eachDayDetailModel = response.travelPlanDayDetailsList.get(dayIndex);
			//day header
			PlanItem dayHeaderItem = new PlanItem();
			dayHeaderItem.setGroupType(1);
			dayHeaderItem.nodeId = eachDayDetailModel.travelPlanNodeId;
			dayHeaderItem.setDayNumber("" + (dayIndex + 1));
			dayHeaderItem.setDepartDate(eachDayDetailModel.departDate);

			ArrayList<String> districtNames = collectDistricts(eachDayDetailModel);
			// Example: stops in districts A, A, B, empty, A give [A, B, A], the summary "A - B -
			// A" and the area name A, which is the last district.
			if(!districtNames.isEmpty()) {
				StringBuilder sb = new StringBuilder();
				for (int index = 0; index < districtNames.size(); index++) {
					sb.append(districtNames.get(index));
					if (index != districtNames.size()-1){
						sb.append(" - ");
					} else {
						dayHeaderItem.setAreaName(districtNames.get(index));
						querenDistrictName = districtNames.get(index);
					}
				}

				districtSummary = sb.toString();
				dayHeaderItem.setDistrictSummary(districtSummary);
				lastDayItem = dayHeaderItem;
			} else {
				// A day with no named districts inherits the area name of the last day header that
				// had one, as both its area and its summary; if no earlier day had one, the header
				// keeps empty strings.
				if(null != lastDayItem) {
					districtSummary = lastDayItem.getAreaName();
					dayHeaderItem.setAreaName(districtSummary);
					dayHeaderItem.setDistrictSummary(districtSummary);

					querenDistrictName = districtSummary;
					lastDayItem = dayHeaderItem;
				}
			}

			planItems.add(dayHeaderItem);


			//pois of this day
			int dayDetailModelSize = eachDayDetailModel.poiInfosList.size();
			for(int poiIndex = 0; poiIndex < dayDetailModelSize; poiIndex ++){

				SchedulePoiDetailModel eachSchedulePoiDetailModel = eachDayDetailModel.poiInfosList.get(poiIndex);
				PlanItem planItem = new PlanItem();
				planItem.globalPoiId = eachSchedulePoiDetailModel.globalPoiId;
				planItem.resourceId = eachSchedulePoiDetailModel.resourceId;
				planItem.poiType = eachSchedulePoiDetailModel.poiType;

				planItem.setGroupType(2);
				// poiType -999 marks a label entry
				if (planItem.poiType == -999) {
					planItem.setLabel(eachSchedulePoiDetailModel.name);
				} else {
					planItem.poiName = eachSchedulePoiDetailModel.name;
				}
				planItem.setSortIndex(TextUtils.isEmpty(eachSchedulePoiDetailModel.distritId) ? 2 :Integer.valueOf(eachSchedulePoiDetailModel.distritId));
				planItem.setPriceDesc(eachSchedulePoiDetailModel.priceDesc);
				planItem.districtName = eachSchedulePoiDetailModel.districtName;
				planItem.latitude = eachSchedulePoiDetailModel.latitude;
				planItem.longitude = eachSchedulePoiDetailModel.longitude;
				planItem.suggestPlayTime = eachSchedulePoiDetailModel.suggestPlayTime;
				planItem.englishName = eachSchedulePoiDetailModel.ename;
				planItem.businessTime = eachSchedulePoiDetailModel.businessTime;
				planItem.imgUrl = eachSchedulePoiDetailModel.imgUrl;
				planItem.setOrderStatus(eachSchedulePoiDetailModel.poiOrderStatus);
				planItem.setFromDesc(eachSchedulePoiDetailModel.poiFromDesc);

				// Any non-empty source description marks the stop as highlighted.
				if (!TextUtils.isEmpty(eachSchedulePoiDetailModel.poiFromDesc)) {
					planItem.setHighlighted(true);
				}

				planItem.setOverseas(eachSchedulePoiDetailModel.isOverseas);
				planItem.setGgCoord(eachSchedulePoiDetailModel.ggCoordModel);
				planItem.setGdCoord(eachSchedulePoiDetailModel.gdCoordModel);
				planItem.telList = eachSchedulePoiDetailModel.telsList;
				planItem.hasDistrictOrder = eachSchedulePoiDetailModel.poiDistrictHaveOrder;

				planItems.add(planItem);
				if (planItem.getGroupType() == 2) {
					this.poiItems.add(planItem);
				}
			}

			//Add button
			PlanItem addItemModel = new PlanItem();
			addItemModel.setGroupType(4);
			// The footer takes the district values left after this day's header was built, which
			// are empty if no day so far had districts.
			addItemModel.setAreaName(querenDistrictName);
			addItemModel.setDistrictSummary(districtSummary);
			addItemModel.setTipText(eachDayDetailModel.addTravelPlanTip);
			addItemModel.hasDistrictOrder = EditPlanUtils.hasAnyOrderedPoi(eachDayDetailModel.poiInfosList);
			planItems.add(addItemModel);
		}

		// Reindexing and distance calculation run once, after every row is in place, so both see
		// the final order.
		EditPlanUtils.reindexItems(planItems);
		EditPlanUtils.calculateDistances(planItems);
	}

	@NonNull
	private ArrayList<String> collectDistricts(TravelPlanDayDetailModel eachDayDetailModel) {
		String lastDistrictName;
		String nowDistrictName;
		ArrayList<String> districtNames = new ArrayList<>();
		lastDistrictName = "";
		for(int dpoiIndex = 0; dpoiIndex < eachDayDetailModel.poiInfosList.size(); dpoiIndex ++){
			nowDistrictName = eachDayDetailModel.poiInfosList.get(dpoiIndex).districtName;
			if(!lastDistrictName.equals(nowDistrictName)){
				if(!TextUtils.isEmpty(nowDistrictName)) {
					districtNames.add(nowDistrictName);
					lastDistrictName = nowDistrictName;
				}
			}
		}
		return districtNames;
	}

	@Override
	public ArrayList<PlanItem> getPlanItems() {
		return planItems;
	}

	@Override
	public void setPlanItems(ArrayList<PlanItem> planItems) {
		// Replaces the list reference itself, so later moves and clears act on the caller's list.
		this.planItems = planItems;
	}

	@Override
	public void clearItems() {
		// Clears only planItems; planId and poiItems keep their values.
		planItems.clear();
	}

	@Override
	public int getItemCount() {
		return planItems.size();
	}

	@Override
	public PlanDayItem getItem(int index) {
		return planItems.get(index);
	}


	@Override
	public void moveItem(int fromIndex, int toIndex) {
		// toIndex counts positions after the removal: moving 0 to 2 in [a, b, c, d] gives [b, c,
		// a, d].
		PlanItem item = planItems.remove(fromIndex);
		planItems.add(toIndex, item);

		// Neighbours change on every move, so distances are recomputed from the new order.
		EditPlanUtils.calculateDistances(planItems);
		validateSize();
	}

	private void validateSize() {
		planItems.size();
	}


	@Override
	public ArrayList<PlanItem> getFilteredPoiItems() {
		// Rebuilt from the current planItems on each call, so the result reflects moves made since
		// fillFromResponse.
		this.poiItems = EditPlanUtils.getPoiItems(planItems);
		return poiItems;
	}

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}
}
