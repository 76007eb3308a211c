/*
 * Static entry points that leave the plan editor for other screens: the whole-plan or single map,
 * a navigation dialog between two stops, and the add-schedule screen. openMap picks Google Maps or
 * Baidu from the plan's items, openNavigation picks a coordinate pair from the origin item's
 * overseas flag, and openAddSchedule turns the plan rows into district and stop summaries.
 */
package ctrip.android.destination.schedule.view.editplan.nav;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import ctrip.android.destination.business.districtEx.model.ScheduleDistrictSummaryModel;
import ctrip.android.destination.schedule.model.SchedulePipeModel;
import ctrip.android.destination.schedule.view.addpoi.PlanAddScheduleFragment;
import ctrip.android.destination.schedule.view.editplan.item.PlanItem;
import ctrip.android.destination.schedule.view.editplan.list.ItemList;
import ctrip.android.destination.schedule.view.editplan.list.PlanDataSource;
import ctrip.android.destination.schedule.view.map.baidu.ScheduleEditBaiduMapActivity;
import ctrip.android.destination.schedule.view.map.google.ScheduleGoogleMapActivity;
import ctrip.android.map.google.CGoogleMapView;
import ctrip.business.map.CtripLatLng;
import ctrip.base.core.util.MapNavigationUtil;

import java.util.ArrayList;

public class MapLauncher {
	/**
	 * A null context does nothing; itemList is read before any branch, so it must not be null.
	 * Only mapType 0 passes plan data to the map screen; any other value opens it with a null
	 * model.
	 */
	public static void openMap(final Context context, final int mapType, ItemList itemList) {
		if(context == null){
			return;
		}

		boolean hasOverseasItem = EditPlanUtils.hasAnyOverseasItem(itemList.getPlanItems());

		// Google Maps is used only when at least one item is overseas and the Google
		// service is available; otherwise Baidu is used.
		final boolean isUseGoogleMap = hasOverseasItem && CGoogleMapView.isGoogleMapServiceEnable();

		if(mapType == 0) {// 整个行程地图

			// The pipe model is loaded from the rows before toMapModel converts it for either map
			// activity.
			final SchedulePipeModel model = new SchedulePipeModel();
			model.toDetailModel(itemList.getPlanItems());

			if (isUseGoogleMap) {
				ScheduleGoogleMapActivity.launch(context,
						mapType, model.toMapModel(), 1, 0, "");
			} else {
				ScheduleEditBaiduMapActivity.launch((Activity)context, mapType, model.toMapModel());
			}
		} else {// 单个地图
			if (isUseGoogleMap) {
				ScheduleGoogleMapActivity.launch(context, mapType, null, 1, 0, "");
			} else {
				ScheduleEditBaiduMapActivity.launch((Activity)context, mapType, null);
			}
		}
	}

	/**
	 * The bundle carries the origin item's two coordinate pairs, while the destination comes from
	 * nextItem: for an overseas origin its ggCoord with GPS type and OverseaNav, otherwise its
	 * gdCoord with COMMON type and NormalNav. Any exception is caught and only printed, so the
	 * dialog may simply not appear.
	 */
	public static void openNavigation(final Context context, PlanItem item, PlanItem nextItem) {

		try {

			Bundle bundle = new Bundle();
			// 百度地图添加利用到的经纬度参数
			bundle.putString("mGeoLatStr", item.getGdCoord().latitude);
			bundle.putString("mGeoLongStr", item.getGdCoord().longitude);

			// 谷歌地图添加利用到的经纬度参数
			bundle.putString("mGeoLatStr_google", item.getGgCoord().latitude);
			bundle.putString("mGeoLongStr_google", item.getGgCoord().longitude);


			if (item.isOverseas()) {
				MapNavigationUtil.getInstance(context).popMapNavigationDialog(nextItem.getGgCoord().longitude,
						nextItem.getGgCoord().latitude, nextItem.getTitle(), bundle,
						item.getTitle(), MapNavigationUtil.OverseaNav, CtripLatLng.CTLatLngType.GPS);
			} else {
				MapNavigationUtil.getInstance(context).popMapNavigationDialog(nextItem.getGdCoord().longitude,
						nextItem.getGdCoord().latitude, nextItem.getTitle(), bundle,
						item.getTitle(), MapNavigationUtil.NormalNav,
						CtripLatLng.CTLatLngType.COMMON);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void openAddSchedule(Fragment fragment, PlanDataSource dataSource, String source) {
		if (dataSource == null) {
			return;
		}

		ArrayList<ScheduleDistrictSummaryModel> districtSummaries = EditPlanUtils.toDistrictSummaries(dataSource.getPlanItems());
		if(districtSummaries.isEmpty()){
			// 行程为空的情况下，给默认的上海
			ScheduleDistrictSummaryModel summaryModel = new ScheduleDistrictSummaryModel();
			summaryModel.districtId = 2;
			summaryModel.districtName = "上海";
			districtSummaries.add(summaryModel);
		}

		// The stop summaries are built from all plan rows, whether or not the district list fell
		// back to the default.
		PlanAddScheduleFragment.goFromScheduleEdit(fragment, districtSummaries, EditPlanUtils.toPoiSummaryUIModels(dataSource.getPlanItems()),source);
	}



}
