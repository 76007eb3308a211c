/*
 * Controls the add-POI bar under a plan day. bind uses the selected day and the plan data to
 * decide whether the bar and its tip are visible. Clicks on the type shortcuts, the bar itself or
 * the tip's cancel button are forwarded to listeners or persisted. Type shortcuts log a trace
 * event and pass the day with a Chinese type label to the type listener, while the bar click goes
 * to the add listener. The tip's shown state is shared with the host fragment through its
 * isShowAddPoiTip flag, which cancel clears and stores in shared preferences.
 */
package ctrip.android.destination.schedule.view.editplan.cards;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.android.destination.schedule.R;
import ctrip.android.destination.schedule.view.editplan.ScheduleEditPlanFragment;
import ctrip.android.destination.schedule.view.editplan.item.PlanItem;
import ctrip.android.destination.schedule.view.editplan.list.PlanDataSource;
import ctrip.android.destination.schedule.view.editplan.listener.PlanActionListener;
import ctrip.android.destination.schedule.view.editplan.listener.PlanEditListener;
import ctrip.android.destination.schedule.view.editplan.nav.EditPlanUtils;
import ctrip.android.destination.sender.destination.help.PreferencesHelper;
import ctrip.android.destination.view.util.TraceUtil;

public class EditPlanPoiBar implements View.OnClickListener {
    private PlanActionListener addPoiListener;
    private PlanEditListener typeListener;
    private PlanItem selectedDay;
    private PlanDataSource dataSource;

    private ViewGroup poiBar;
    private ViewGroup tipLayout;
    private TextView tipText;

    /**
     * Set only when the host is a ScheduleEditPlanFragment. bind and the cancel click read and
     * write its isShowAddPoiTip flag through this field.
     */
    private ScheduleEditPlanFragment fragment;

    public EditPlanPoiBar(Fragment parentFragment, View parentView, PlanActionListener addPoiListener, PlanEditListener typeListener) {
        this.addPoiListener = addPoiListener;
        this.typeListener = typeListener;

        if (parentFragment instanceof ScheduleEditPlanFragment) {
            this.fragment = (ScheduleEditPlanFragment) parentFragment;
        }

        parentView.findViewById(R.id.destination_schedule_add_poi_food).setOnClickListener(this);
        parentView.findViewById(R.id.destination_schedule_add_poi_hotel).setOnClickListener(this);
        parentView.findViewById(R.id.destination_schedule_add_poi_sight).setOnClickListener(this);
        parentView.findViewById(R.id.destination_schedule_add_poi_buy).setOnClickListener(this);
        parentView.findViewById(R.id.destination_schedule_add_poi_more).setOnClickListener(this);
        parentView.findViewById(R.id.destination_schedule_add_poi_tip_cancel).setOnClickListener(this);
        poiBar = (ViewGroup) parentView.findViewById(R.id.destination_schedule_add_poi_bar);
        tipLayout = (ViewGroup) parentView.findViewById(R.id.destination_schedule_add_poi_tip_layout);
        tipText = (TextView) parentView.findViewById(R.id.destination_schedule_add_poi_tip_text);

        // The whole bar is clickable, and onClick handles it by its id as a plain add-POI request.
        poiBar.setOnClickListener(this);
    }

    /**
     * objects[0] must be the PlanDataSource; it is used to check whether planItem is the last
     * item.
     */
    public void bind(PlanItem planItem, Object... objects) {
        selectedDay = planItem;
        dataSource = (PlanDataSource) objects[0];
        // The last item always shows the bar. Other items hide it when EditPlanUtils.getEnabled()
        // is true and show it otherwise.
        if (EditPlanUtils.isLastItem(selectedDay, dataSource.getPlanItems())) {
            poiBar.setVisibility(View.VISIBLE);
        } else {
            poiBar.setVisibility(EditPlanUtils.getEnabled() ? View.GONE : View.VISIBLE);
        }

        // The tip is shown only when all three hold: the tip text is non-empty, the day's showTip
        // flag is set and the fragment-wide flag is set.
        if (!TextUtils.isEmpty(selectedDay.getTipText()) && selectedDay.showTip && fragment.isShowAddPoiTip) {
            tipLayout.setVisibility(View.VISIBLE);
            tipText.setText(selectedDay.getTipText());
        } else {
            // When hidden, the tip collapses to GONE if the bar is showing. If the bar is hidden,
            // the tip stays INVISIBLE and keeps its layout space.
            tipLayout.setVisibility(poiBar.getVisibility() == View.VISIBLE ? View.GONE : View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.destination_schedule_add_poi_food == v.getId()) {
            TraceUtil.write("c_plus_food");
            typeListener.onAddPoiByType(selectedDay, "美食");
        } else if (R.id.destination_schedule_add_poi_hotel == v.getId()) {
            TraceUtil.write("c_plus_hotel");
            typeListener.onAddPoiByType(selectedDay, "酒店");
        } else if (R.id.destination_schedule_add_poi_sight == v.getId()) {
            TraceUtil.write("c_plus_interest");
            typeListener.onAddPoiByType(selectedDay, "景点");
        } else if (R.id.destination_schedule_add_poi_buy == v.getId()) {
            TraceUtil.write("c_plus_buy");
            typeListener.onAddPoiByType(selectedDay, "购物");
        } else if (R.id.destination_schedule_add_poi_more == v.getId()) {
            TraceUtil.write("c_plus_more");
            // The empty label marks the more button, which carries no preset type.
            typeListener.onAddPoiByType(selectedDay, "");
        } else if (R.id.destination_schedule_add_poi_bar == v.getId()) {
            // 添加 poi 按钮
            if (this.addPoiListener != null) {
                addPoiListener.onAddPoiClick(selectedDay);
            }
        } else if (R.id.destination_schedule_add_poi_tip_cancel == v.getId()) {
            // Hides the tip by the same rule bind uses, then clears the fragment flag so that
            // later binds of any day keep the tip hidden.
            tipLayout.setVisibility(poiBar.getVisibility() == View.VISIBLE ? View.GONE : View.INVISIBLE);
            fragment.isShowAddPoiTip = false;
            // Stores the now-false flag under schedule_edit_plan_add_poi_tip_flag. apply writes
            // asynchronously, so the current screen relies on the in-memory flag.
            PreferencesHelper.getSharedPreferences().edit().putBoolean("schedule_edit_plan_add_poi_tip_flag", fragment.isShowAddPoiTip).apply();
        }
    }

}
