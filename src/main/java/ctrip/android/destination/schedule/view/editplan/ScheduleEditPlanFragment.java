/*
 * Edits a travel plan as a drag-and-drop list. On view creation it reads the plan id from the
 * arguments and fetches the plan detail, then wraps an EditPlanAdapter over a PlanDataSourceImpl
 * built from that detail and attaches drag-drop support. Adding places opens
 * PlanAddScheduleFragment for the day stored in targetDay, and onActivityResult inserts the
 * returned places after that day's entries. Saving or deleting sends the adapter's entries through
 * updateTravelPlan, sets the activity result and a global H5 callback name, and finishes the
 * screen. Leaving with unsaved edits, by the back button or the back key, asks for confirmation
 * first.
 */
package ctrip.android.destination.schedule.view.editplan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import ctrip.android.destination.business.districtEx.GetTravelPlanDetailResponse;
import ctrip.android.destination.business.districtEx.UpdateTravelPlanResponse;
import ctrip.android.destination.business.districtEx.model.ScheduleDistrictSummaryModel;
import ctrip.android.destination.schedule.R;
import ctrip.android.destination.schedule.model.SchedulePoiSummaryUIModel;
import ctrip.android.destination.schedule.model.ScheduleTravelViewModel;
import ctrip.android.destination.schedule.view.PlanAddScheduleFragment;
import ctrip.android.destination.schedule.view.editplan.item.PlanEntryItem;
import ctrip.android.destination.schedule.view.editplan.data.PlanDataSource;
import ctrip.android.destination.schedule.view.editplan.data.PlanDataSourceImpl;
import ctrip.android.destination.schedule.view.editplan.util.PlanUtils;
import ctrip.android.destination.sender.destination.core.DataEvent;
import ctrip.android.destination.sender.destination.help.PreferencesHelper;
import ctrip.android.destination.sender.destination.inter.ModuleManager;
import ctrip.android.destination.view.base.GSBaseFragment;
import ctrip.android.destination.view.common.GSGenericFragmentActivity;
import ctrip.android.destination.view.support.Checker;
import ctrip.android.destination.view.util.DialogUtil;
import ctrip.android.destination.view.util.TraceUtil;
import ctrip.android.destination.view.widget.FrameLayout4Loading;
import ctrip.android.destination.view.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import ctrip.android.destination.view.widget.advrecyclerview.utils.WrapperAdapterUtils;
import ctrip.android.view.h5.util.H5Global;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.business.viewmodel.ResponseModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ScheduleEditPlanFragment extends GSBaseFragment implements View.OnClickListener {
    public static final int REQUEST_CODE = 1;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private EditPlanAdapter adapter;
    private RecyclerView.Adapter wrappedAdapter;
    private RecyclerViewDragDropManager dragDropManager;
    /**
     * Set only when the detail load succeeds; getDataProvider wraps it in a new data source and
     * savePlan reads its packageId.
     */
    private GetTravelPlanDetailResponse travelPlanDetail;
    private PlanDataSourceImpl dataProvider;
    /**
     * The day whose add action was pressed last; onActivityResult inserts the picked places under
     * it, so onAddPlan must have set it before the picker returns.
     */
    private PlanDataSource.PlanEntry targetDay;
    private FrameLayout4Loading loadingView;
    private int planId;
    /**
     * Mirrors onEditedChanged from the adapter; together with adapter.isChanged() it decides
     * whether leaving shows the discard dialog.
     */
    private boolean hasPendingChanges = false;
    /**
     * Shared-preferences key; once stored as true, the tip overlay stays hidden on every later
     * open.
     */
    public static final String TIP_FLAG = "schedule_edit_plan_tip_flag";
    private View tipView;
    /**
     * Starts empty and changes only through onTitleChanged; both save paths send it as the plan
     * name.
     */
    String planTitle = "";
    /**
     * Weak, so this static field does not keep a finished caller alive.
     */
    private static WeakReference<Activity> hostActivity;

    /**
     * The host activity is weakly kept in a static field so that a successful delete can finish it too.
     * Request code 1 is the same value as REQUEST_CODE.
     */
    public static void go(Activity activity, Bundle bundle) {
        hostActivity = new WeakReference<>(activity);
        GSGenericFragmentActivity.startForResult(activity, REQUEST_CODE, ScheduleEditPlanFragment.class, bundle);
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.schedule_edit_plan_layout,container,false);
    }
    
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PageCode = "edit_my_journey";
        Bundle arguments = getArguments();
        if(arguments != null){
            // getInt returns 0 when KEY_ID is absent, and planId also stays 0 when there are no
            // arguments at all.
            planId = arguments.getInt("KEY_ID");
        }
        loadingView = (FrameLayout4Loading) view.findViewById(R.id.schedule_detail_loading);
        // The refresh action on the error view reruns the same load with the stored planId.
        loadingView.setRefreashClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPlanDetail(planId);
            }
        });
        tipView = view.findViewById(R.id.tip_view);
        view.findViewById(R.id.tip_know_btn).setOnClickListener(this);
        view.findViewById(R.id.schedule_edit_back_btn).setOnClickListener(this);
        view.findViewById(R.id.schedule_edit_save_btn).setOnClickListener(this);
        // The flag defaults to false, so the tip shows until the user has dismissed it once.
        if(PreferencesHelper.getSharedPreferences().getBoolean(TIP_FLAG, false)){
            tipView.setVisibility(View.GONE);
        }
        recyclerView = (RecyclerView) getView().findViewById(R.id.my_recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        dragDropManager = new RecyclerViewDragDropManager();
        recyclerView.setLayoutManager(layoutManager);
        // Drags start only on a long press, not on touch movement, and drop positions are checked
        // before a drop is accepted.
        dragDropManager.setInitiateOnLongPress(true);
        dragDropManager.setInitiateOnMove(false);
        dragDropManager.setCheckCanDropEnabled(true);
        // No adapter exists yet; setupAdapter builds it once the detail arrives, so the list is
        // empty until then.
        loadPlanDetail(planId);
    }


    /**
     * Shows the loading view, then on success stores the detail, builds the adapter and hides the
     * loading view, or on failure shows the exception view with its refresh action. Both callbacks
     * return early when Checker.needBreak(getActivity()) is true, so a late response touches no
     * views.
     */
    private void loadPlanDetail(int planId) {
        loadingView.showLoadingView();
        ModuleManager.getScheduleSender().getTravelPlanDetail(new DataEvent<GetTravelPlanDetailResponse>() {
            @Override
            public void onSuccess(Object data) {
                onResponse((GetTravelPlanDetailResponse) data);
            }

            // Not an override; onSuccess casts the raw data and forwards it here.
            public void onResponse(GetTravelPlanDetailResponse response){
                if(Checker.needBreak(getActivity())){
                    return;
                }
                travelPlanDetail = response;
                setupAdapter();
                loadingView.hideLoadingView();
            }

            @Override
            public void onFail(int errorCode, ResponseModel responseModel) {
                if(Checker.needBreak(getActivity())){
                    return;
                }
                loadingView.showExceptionView(responseModel);
            }
        },planId);
    }

    /**
     * Each call builds a fresh data source from travelPlanDetail, so a reload replaces any unsaved
     * edits. The listener and the rest of this class use the raw adapter, while the RecyclerView
     * gets the wrapper from dragDropManager.
     */
    private void setupAdapter(){
        adapter = new EditPlanAdapter(getActivity(), getDataProvider());
        adapter.setListener(adapterListener);
        wrappedAdapter = dragDropManager.createWrappedAdapter(adapter);
        recyclerView.setAdapter(wrappedAdapter);
        dragDropManager.attachRecyclerView(recyclerView);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // The drag-drop manager is released before the adapter is detached, then the wrapper chain
        // is released; afterwards adapter is null, which is why onBack and the save button check
        // it.
        if (dragDropManager != null) {
            dragDropManager.release();
            dragDropManager = null;
        }

        if (recyclerView != null) {
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        if (wrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(wrappedAdapter);
            wrappedAdapter = null;
        }

        adapter = null;
        layoutManager = null;
        super.onDestroyView();

    }

    /**
     * Creates a new PlanDataSourceImpl on every call and keeps the latest one in dataProvider.
     */
    public PlanDataSource getDataProvider() {
        dataProvider = new PlanDataSourceImpl(travelPlanDetail);
        return dataProvider;
    }

    EditPlanAdapter.EditPlanListener adapterListener = new EditPlanAdapter.EditPlanListener() {
        @Override
        public void onAddPlan(PlanDataSource.PlanEntry planEntry) {
            // Remembered so the picker result knows under which day to insert.
            targetDay = planEntry;
            // The current entries are summarised into districts and places for the picker, which
            // is started from this fragment so its result comes back to onActivityResult here.
            ArrayList<ScheduleDistrictSummaryModel> districts = PlanUtils.toDistrictSummaries(adapter.dataSource.getEntries());
            ArrayList<SchedulePoiSummaryUIModel> pois = PlanUtils.toPoiSummaries(adapter.dataSource.getEntries());
            PlanAddScheduleFragment.goFromSchduleEdit(ScheduleEditPlanFragment.this, districts, pois);
        }

        @Override
        public void onTitleChanged(String newTitle) {
            planTitle = newTitle;
        }

        @Override
        public void onLastDayBlocked(final ArrayList<PlanEntryItem> list, final PlanDataSource.PlanEntry entry) {
           // Asks whether to delete the whole plan; nothing happens when the fragment is detached.
           // Confirming trims the list and saves with delete set to true, which also finishes the
           // host activity.
           if(getActivity() != null) DialogUtil.createTwoButtonDialog(getActivity(), "确认要删除这个旅行计划单吗?", "确认", "取消", false, new DialogUtil.TwoButtonListener() {
                @Override
                public void onYes() {
                    PlanUtils.indexOf(list, entry);
                    // Keeps only the element at index 0: with five items, four removals leave one.
                    // An empty or one-item list is left as is.
                    while(list.size() > 1){
                        list.remove(1);
                    }
                    adapter.notifyDataSetChanged();
                    savePlan(planTitle, true);
                }

                @Override
                public void onCancel() {

                }
            }).show();
        }

        @Override
        public void onItemInserted(int pos) {
            // Scrolls only when the new row lies past the last fully visible one: with visible 7
            // and pos 9 it scrolls, with pos 5 it does not. When no row is fully visible the call
            // returns -1, so any position scrolls.
            int visible = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
            if (visible < pos) {
                recyclerView.scrollToPosition(pos);
            }
        }

        @Override
        public void onEditedChanged(boolean changed) {
            hasPendingChanges = changed;
        }
    };


    @Override
    public boolean onBack() {
        // With unsaved changes it shows the discard dialog and returns true; otherwise it sets the
        // plain list callback name and returns false.
        if ((adapter != null && adapter.isChanged()) || hasPendingChanges) {
            showDiscardDialog();
            return true;
        }
        H5Global.h5WebViewCallbackString = "travelPlanListCallBack";
        return false;
    }

    @Override
    public void onClick(View v) {
        // Clicks inside the fast-double-click window are ignored for all three buttons.
        if (!CheckDoubleClick.isFastDoubleClick()) {
            if (v.getId() == R.id.schedule_edit_back_btn) {
                TraceUtil.write("c_back");
                if ((adapter != null && adapter.isChanged()) || hasPendingChanges) {
                    showDiscardDialog();
                } else {
                    H5Global.h5WebViewCallbackString = "travelPlanListCallBack";
                    finishCurrentActivity();
                }
            }else if(v.getId() == R.id.schedule_edit_save_btn && adapter != null){
                TraceUtil.write("c_save");
                savePlan(planTitle, false);
            }else if(v.getId() == R.id.tip_know_btn){
                tipView.setVisibility(View.GONE);
                // Persisting the flag hides the tip on later opens as well.
                PreferencesHelper.getSharedPreferences().edit().putBoolean(TIP_FLAG, true).apply();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any OK result with data goes through this path.
        if (resultCode == Activity.RESULT_OK && null != data) {
            if (Checker.needBreak(this)) {
                return;
            }
            // A missing or empty KEY_LIST returns without touching the list.
            List<ScheduleTravelViewModel> selectedPois = (List<ScheduleTravelViewModel>) data.getSerializableExtra("KEY_LIST");
            if (selectedPois == null || selectedPois.isEmpty()) return;
           // Any exception while building or inserting the rows is caught and reported with an
           // "add failed" toast.
           try{
               ArrayList<PlanEntryItem> list = new ArrayList<>();
               ArrayList rows = adapter.dataSource.getEntries();
               for(ScheduleTravelViewModel poi : selectedPois){
                   // Each picked place becomes a PlanEntryItem of type 2 that carries its id,
                   // name, district, suggested play time, resource type, overseas flag and both
                   // coordinate models.
                   PlanEntryItem pEntry = new PlanEntryItem();
                   pEntry.setType(2);
                   pEntry.poiId = poi.globalPoiId;
                   pEntry.name = poi.name;
                   pEntry.districtName = poi.districtName;
                   pEntry.setDistrictId(poi.districtId);
                   pEntry.playTime = poi.suggestPlayTime;
                   pEntry.poiType = poi.resourceType;
                   pEntry.setOverseas(poi.isOverseas);
                   pEntry.setGgCoord(poi.ggCoordModel);
                   pEntry.setGdCoord(poi.gdCoordModel);
                   list.add(pEntry);
               }
               // dayPos and size locate the day held in targetDay, and the new items are inserted
               // at size + dayPos + 1. With dayPos 3 and size 2, they start at index 6, after that
               // day's last entry.
               int dayPos = PlanUtils.indexOf(rows, targetDay);
               int size = PlanUtils.countPoisOfDay(rows, targetDay);
               // When the day has no places yet, the merge starts from an empty string, so the
               // day's old district names are dropped; otherwise the new districts are merged into
               // the existing ones. In both branches the subtitle becomes the last name in the
               // merged list.
               if(size == 0){
                   ArrayList<String> districtNames = PlanUtils.mergeDistrictNames("", selectedPois);
                   targetDay.setDistrictNames(PlanUtils.joinDistricts(districtNames));
                   targetDay.setSubtitle(PlanUtils.lastDistrict(districtNames));
               }else{
                   ArrayList<String> districtNames = PlanUtils.mergeDistrictNames(targetDay.getDistrictNames(), selectedPois);
                   targetDay.setDistrictNames(PlanUtils.joinDistricts(districtNames));
                   targetDay.setSubtitle(PlanUtils.lastDistrict(districtNames));
               }

               // new items go right after the day's existing entries
               rows.addAll(size + dayPos + 1, list);
               // After the insert the rows are renumbered, the inserted range is announced,
               // distances are recomputed, and a full refresh follows so the renumbered and
               // re-measured rows are redrawn too.
               PlanUtils.renumber(rows);
               adapter.notifyItemRangeInserted(size + dayPos + 1, list.size());
               PlanUtils.updateDistances(rows);
               adapter.notifyDataSetChanged();

           }catch (Exception e){
               e.printStackTrace();
               Toast.makeText(getActivity(), "添加失败", Toast.LENGTH_SHORT).show();
           }
        }
    }


    /**
     * planName receives planTitle from both callers. travelPlanDetail must already be loaded,
     * because its packageId is read here. Each call sends a new random UUID.
     */
    private void savePlan(String planName, final boolean delete) {
        // Read before the progress view appears, so the detail must be present when this starts.
        int packageId = travelPlanDetail.packageId;
        // The progress view is removed in both callbacks, except when needBreak makes them return
        // early.
        showProcessView(false, "", false, false, "正在保存...", null);
        ModuleManager.getScheduleSender().updateTravelPlan(new DataEvent<UpdateTravelPlanResponse>() {
            @Override
            public void onSuccess(Object data) {
                onResponse((UpdateTravelPlanResponse) data);
            }

            public void onResponse(UpdateTravelPlanResponse response) {
                if(Checker.needBreak(getActivity())){
                    return;
                }
                removeProcessView();
                // On success the result carries isFinishPrevPage equal to delete, so the caller
                // learns whether the plan was deleted, and the screen finishes. When isSuccess is
                // false, only a failure toast appears and the screen stays open with its edits.
                if(response.isSuccess){
                    if(delete){
                        Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
                    }
                    getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("isFinishPrevPage", delete));
                    finishCurrentActivity();
                    if(delete){
                        H5Global.h5WebViewCallbackString = "travelPlanListDeleteCallBack";
                        // The activity kept by go is finished too, so a deletion closes both
                        // screens.
                        if(hostActivity != null && hostActivity.get() != null) hostActivity.get().finish();
                    }else{
                        H5Global.h5WebViewCallbackString = "travelPlanListUpdateCallBack";
                    }
                }else{
                    Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(int errorCode, ResponseModel responseModel) {
                if(Checker.needBreak(getActivity())){
                    return;
                }
                removeProcessView();
                // On a network failure the screen stays open and the edits are kept, so the user
                // can save again.
                Toast.makeText(getActivity(), "网络不给力，请稍候重试", Toast.LENGTH_SHORT).show();
            }

        }, packageId, planName, PlanUtils.toUpdateModels(adapter.dataSource.getEntries()), UUID.randomUUID().toString());
    }


    /**
     * "Leave" finishes without saving and uses the plain list callback name; "Cancel" keeps
     * editing. The dialog is not shown when the fragment is detached.
     */
    private void showDiscardDialog(){
        if(getActivity() != null) DialogUtil.createTwoButtonDialog(getActivity(), "您的修改尚未保存,是否确定要离开当前页面?" , "离开", "取消", false, new DialogUtil.TwoButtonListener() {
            @Override
            public void onYes() {
                TraceUtil.write("c_back");
                H5Global.h5WebViewCallbackString = "travelPlanListCallBack";
                finishCurrentActivity();
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

}
