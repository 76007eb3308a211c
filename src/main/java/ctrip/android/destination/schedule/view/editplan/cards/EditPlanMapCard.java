/*
 * Drives the map summary card of the plan editor. The constructor wires the card's views and
 * initialises the map view with the host fragment. bind stores the plan data and selected day,
 * then loads the map once. refreshMap redraws markers and lines after edits, and clicks on the
 * card forward the selected day to the edit listener. The planData, selectedDay and needsMapLoad
 * fields carry state between these calls, so bind has to run before refreshMap or any text update.
 */
package ctrip.android.destination.schedule.view.editplan.cards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import ctrip.android.destination.schedule.R;
import ctrip.android.destination.schedule.view.editplan.ScheduleMapView;
import ctrip.android.destination.schedule.view.editplan.item.PlanItem;
import ctrip.android.destination.schedule.view.editplan.list.PlanDataSource;
import ctrip.android.destination.schedule.view.editplan.listener.PlanEditListener;
import ctrip.android.destination.schedule.view.editplan.nav.EditPlanUtils;
import ctrip.android.destination.schedule.view.editplan.nav.ScheduleDateUtils;

public class EditPlanMapCard implements View.OnClickListener {
    private PlanEditListener mapClickListener;
    private Context context;

    public ScheduleMapView mapView;
    private TextView poiCountText;
    private TextView dayCountText;
    private TextView departureText;
    private View departureLayout;

    private PlanItem selectedDay;
    private PlanDataSource planData;
    /**
     * Starts true so that the first bind with data loads the map. bind clears it, and later binds
     * skip the map load until it is set back to true from outside, while refreshMap redraws
     * regardless.
     */
    public boolean needsMapLoad = true;

    public EditPlanMapCard(Fragment parentFragment, View parentView, PlanEditListener mapClickListener) {
        this.mapClickListener = mapClickListener;
        // The detail trigger and the map cover both route to onClick, which treats them the same.
        parentView.findViewById(R.id.destination_schedule_plan_map_detail_trigger).setOnClickListener(this);
        mapView = parentView.findViewById(R.id.destination_schedule_edit_map_view);
        dayCountText = parentView.findViewById(R.id.destination_schedule_plan_edit_map_day_count);
        poiCountText = parentView.findViewById(R.id.destination_schedule_plan_edit_map_poi_count);
        departureText = parentView.findViewById(R.id.destination_schedule_plan_edit_departure_date);
        departureLayout = parentView.findViewById(R.id.destination_schedule_plan_edit_departure_layout);
        mapView.mapCover.setOnClickListener(this);
        mapView.init(parentFragment);
    }

    /**
     * objects must hold a Context at index 0 and the selected PlanItem at index 1. A null planData
     * leaves the texts and map untouched.
     */
    public void bind(PlanDataSource planData, Object... objects) {
        this.planData = planData;
        this.context = (Context) objects[0];
        this.selectedDay = (PlanItem) objects[1];
        if (planData != null) {
            updateTexts();
            // needsMapLoad 为 true 时加载地图，并重置标志位
            if (needsMapLoad) {
                mapView.setPoiMapList(planData.getPoiMapList());
                mapView.callMap();
                needsMapLoad = false;
            }

        }
    }

    @SuppressLint("SetTextI18n")
    private void updateTexts() {
        // Shows the POI count from the map list and the day count from the plan items; for
        // example, 5 POIs over 2 days gives "5个观光点" and "2天".
        poiCountText.setText((planData.getPoiMapList().size()) + "个观光点");
        dayCountText.setText(EditPlanUtils.countDays(planData.getPlanItems()) + "天");
        // Visibility depends on the selected day's own depart date, but the shown date comes from
        // the first day header in the plan. With no header, an empty string is passed to
        // formatDate.
        if (!TextUtils.isEmpty(selectedDay.getDepartDate())) {
            departureLayout.setVisibility(View.VISIBLE);
            departureText.setVisibility(View.VISIBLE);
            PlanItem head = EditPlanUtils.findFirstDayHeader(planData.getPlanItems());
            String departDateStr = ScheduleDateUtils.formatDate("yyyy-MM-dd", head == null ? "" : head.getDepartDate());
            departureText.setText(departDateStr + "出发");
        } else {
            departureLayout.setVisibility(View.GONE);
            departureText.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike bind, this ignores needsMapLoad and does not call callMap. It reads planData without
     * a null check, so it needs planData set by an earlier bind.
     */
    public void refreshMap() {
        mapView.setPoiMapList(planData.getPoiMapList());
        mapView.drawMarksAndLines();
        updateTexts();
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onClick(View v) {
        if (R.id.destination_schedule_plan_map_detail_trigger == v.getId() || v == mapView.mapCover) {
            // Clicks before bind or with no POIs are ignored, so the detail map never opens empty.
            if (planData != null && !planData.getPoiMapList().isEmpty()) {
                mapClickListener.onMapClick(selectedDay);
            }
        }
    }

}
