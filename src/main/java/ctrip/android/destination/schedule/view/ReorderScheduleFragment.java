/*
 * Lets the user reorder, remove and add the places of a schedule package, then save the package or
 * delete it. onCreate takes poiList from the package's reorderPoiList. ReorderScheduleAdapter
 * shows that list in a DragSortListView, and ReorderDragController lets drags start only from the
 * right edge of a row. Drops, removals and places added through AddScheduleFragment change poiList
 * and set modified, which makes back ask whether to save. Saving sends the list through the
 * schedule sender, or cancels the whole package when the list is empty; either success ends the
 * screen with RESULT_OK.
 */
package ctrip.android.destination.schedule.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.destination.business.districtEx.CancelSchedulePackageResponse;
import ctrip.android.destination.business.districtEx.UpdateSchedulePackageResponse;
import ctrip.android.destination.schedule.R;
import ctrip.android.destination.schedule.util.CityDataLoader;
import ctrip.android.destination.schedule.util.ScheduleInitializer;
import ctrip.android.destination.schedule.model.SchedulePackageUIModel;
import ctrip.android.destination.schedule.model.SchedulePoiSummaryUIModel;
import ctrip.android.destination.sender.destination.core.DataEvent;
import ctrip.android.destination.sender.destination.inter.ModuleManager;
import ctrip.android.destination.view.base.GSBaseFragment;
import ctrip.android.destination.view.common.GSGenericFragmentActivity;
import ctrip.android.destination.view.util.DialogUtil;
import ctrip.android.destination.view.util.TraceUtil;
import ctrip.android.destination.view.widget.dragsortlv.DragSortController;
import ctrip.android.destination.view.widget.dragsortlv.DragSortListView;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.business.viewmodel.ResponseModel;

import java.util.ArrayList;
import java.util.UUID;

public class ReorderScheduleFragment extends GSBaseFragment implements View.OnClickListener {
    
    /**
     * Request code checked in onActivityResult for the list returned from the add screen.
     */
    public static int REQUEST_CODE = 300;
    
    public static void go(FragmentActivity activity, SchedulePackageUIModel model) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_MODEL", model);
        // The hosting activity is started with request code 2, so the caller reads this screen's
        // result under 2.
        GSGenericFragmentActivity.startForResult(activity, 2, ReorderScheduleFragment.class, bundle);
    }
    
    private SchedulePackageUIModel packageModel = new SchedulePackageUIModel();
    /**
     * Set by each drop, removal or accepted add and never cleared while the screen is open; it
     * decides whether back asks to save.
     */
    private boolean modified = false;
    /**
     * One id per fragment instance, sent with both the update and the cancel requests made from
     * it.
     */
    String requestId = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.PageCode = "edit_journeys";
        requestId = UUID.randomUUID().toString();
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            packageModel = (SchedulePackageUIModel) bundle.getSerializable("KEY_MODEL");
            // poiList is the same list object as packageModel.reorderPoiList, so reordering here
            // also reorders the model's list.
            poiList = packageModel.reorderPoiList;
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.reorder_schedule_layout, null);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        backButton = view.findViewById(R.id.schedule_back);
        backButton.setOnClickListener(this);
        saveView = view.findViewById(R.id.reorder_save_view);
        saveView.setOnClickListener(this);
        
        addButton = (TextView) view.findViewById(R.id.schedule_add);
        addButton.setOnClickListener(this);
        
        listView = (DragSortListView) view.findViewById(R.id.reorder_schedule_lv);
        // Header and footer are added before setAdapter, because older Android ListView versions
        // accept them only before an adapter is set.
        listView.addHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.schedule_edit_list_header_layout, null));
        listView.addFooterView(LayoutInflater.from(getActivity()).inflate(R.layout.schedule_edit_list_footer_layout, null));
        
        adapter = new ReorderScheduleAdapter(getActivity());
        
        listView.setAdapter(adapter);
        
        // One controller both handles touches and supplies the floating view. Swipe removal is
        // off, so rows are removed only by clicking their dash icon, which getView wires up.
        ReorderDragController controller = new ReorderDragController(listView);
        controller.setDragInitMode(DragSortController.ON_DOWN);
        controller.setRemoveEnabled(false);
        
        listView.setOnTouchListener(controller);
        listView.setFloatViewManager(controller);
    }
    
    private View backButton, saveView;
    private TextView addButton;
    private DragSortListView listView;
    private ReorderScheduleAdapter adapter;
    private ArrayList<SchedulePoiSummaryUIModel> poiList;
    
    public void onClick(View v) {
        // Clicks that come too soon after the previous one are dropped, so a single tap cannot
        // start two saves.
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        
        if (R.id.reorder_save_view == v.getId()) {
            TraceUtil.write("c_save");
            save();
        } else if (R.id.schedule_add == v.getId()) {
            TraceUtil.write("c_add_poi");
            if (packageModel != null) {
              // Passes the package's districts and the current poiList to the add screen.
              AddScheduleFragment.go(this, packageModel.districtList,poiList);
            }
        } else if (R.id.schedule_back == v.getId()) {
            TraceUtil.write("c_back");
            if (modified) {
                confirmSaveOnBack();
            } else {
                finishCurrentActivity();
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A returned list replaces poiList only when it is longer. With 3 places and 5 returned,
        // the screen shows the 5; if 3 come back, nothing changes.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            ArrayList<SchedulePoiSummaryUIModel> models =  (ArrayList<SchedulePoiSummaryUIModel>)data.getExtras().getSerializable("KEY_LIST");
            if (models.size() > poiList.size()) {
                modified = true;
                poiList.clear();
                poiList = models;
                adapter.notifyDataSetChanged();
            }
        }
    }
    
    /**
     * Reads the fragment's poiList field on every call, so reassigning poiList and then calling
     * notifyDataSetChanged is enough to show the new list.
     */
    private class ReorderScheduleAdapter extends BaseAdapter implements DragSortListView.DropListener, DragSortListView.RemoveListener {
        
        private Context context;
        private LayoutInflater inflater;
        
        public ReorderScheduleAdapter(Context context) {
            super();
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
        }
        
        @Override
        public int getCount() {
            return poiList.size();
        }
        
        @Override
        public Object getItem(int position) {
            return poiList.get(position);
        }
        
        @Override
        public long getItemId(int position) {
            // Ids are positions, so an item's id changes when it is dragged or when a row above it
            // is removed.
            return position;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final SchedulePoiSummaryUIModel model = (SchedulePoiSummaryUIModel) getItem(position);
            
            ViewHolder holder;
            
            if (convertView == null) {
                holder = new ViewHolder();
                
                convertView = inflater.inflate(R.layout.reorder_schedule_item_layout, parent, false);
                holder.dashImageView = (ImageView) convertView.findViewById(R.id.schedule_reorder_dash_iv);
                holder.nameTextView = (TextView) convertView.findViewById(R.id.schedule_poi_name);
                
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            holder.nameTextView.setText(model.poiName);
            
            // The listener is set again on every bind, so a recycled row removes the position it
            // currently shows.
            holder.dashImageView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    remove(position);
                }
            });
            
            return convertView;
        }
        
        @Override
        public void drop(int from, int to) {
            // Moves the item by removing it and then inserting it: dropping from 0 to 2 turns [A,
            // B, C] into [B, C, A]. A drop on its own position changes nothing and leaves modified
            // as it was.
            if (from != to) {
                
                SchedulePoiSummaryUIModel model = poiList.remove(from);
                poiList.add(to, model);
                notifyDataSetChanged(); // updates data
                modified = true;
            }
        }
        
        @Override
        public void remove(int which) {
            poiList.remove(which);
            notifyDataSetChanged(); // updates data
            modified = true;
        }
        
        class ViewHolder {
            public TextView nameTextView;
            public ImageView dashImageView;
        }
    }
    
    private class ReorderDragController extends DragSortController {
        private DragSortListView listView;
        private int floatPosition, dragStartPosition;
        
        public ReorderDragController(DragSortListView dslv) {
            super(dslv);
            listView = dslv;
        }
        
        @Override
        public View onCreateFloatView(int position) {
            floatPosition = position;
            View v = adapter.getView(position, null, listView);
            
            ImageView iv = (ImageView) v.findViewById(R.id.schedule_reorder_drag_iv);
            iv.setImageResource(R.drawable.schedule_reorder_drag_pressed);
            
            return v;
        }
        
        @Override
        public void onDestroyFloatView(View floatView) {
        }
        
        @Override
        public int startDragPosition(MotionEvent ev) {
            // The base controller's drag-handle hit test gives the position under the touch.
            int res = super.dragHandleHitPosition(ev);
            
            // only the rightmost fifth of a row starts a drag; -1 means no drag
            int width = listView.getWidth();
            // For a list 1000 pixels wide, an x from 801 to 999 starts a drag; an x of 800 or less
            // does not.
            if ((int) ev.getX() > 4 * width / 5 && (int) ev.getX() < width) {
                return res;
            } else {
                return -1;
            }
        }
        
        @Override
        public void onDragFloatView(View floatView, Point floatPoint, Point touchPoint) {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            listView.getDividerHeight();
            if (listView.getChildAt(0 - firstVisiblePosition) != null && floatPosition >= 0) {
            }
        }
        
        public void startDrap(int position) {
            dragStartPosition = position;
        }
        
        public void stopDrap(int from, int to) {
            // Marks the list modified when from differs from the position recorded by startDrap.
            if (from != dragStartPosition) {
                if (dragStartPosition > from) {
                }
                
                modified = true;
            }
        }
    }
    
    @Override
    public boolean onBack() {
        if (modified) {
            confirmSaveOnBack();
            return true;
        }
        return false;
    }
    
    private void save() {
        int count = getPoiCount();
        // An empty list is never saved as a package. The user is asked to confirm deleting the
        // schedule, and declining keeps the screen open and unchanged.
        if (count == 0) {
            if (getActivity() != null) {
                DialogUtil.createTwoButtonDialog(getActivity(), "该行程已无任何目的地，将从日程中删除，是否继续？", "是", "否", false, new DialogUtil.TwoButtonListener() {

                    @Override
                    public void onYes() {
                        cancelSchedule();
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
            }
        } else {
            saveSchedulePackage();
        }
    }
    
    private void saveSchedulePackage() {
        if(getActivity()!=null){
            // More than 50 places is refused here with a toast; exactly 50 are still sent.
            if(poiList!=null&&poiList.size()>50){
                Toast.makeText(getActivity(), "选择的旅行地不能超过50个！", Toast.LENGTH_SHORT).show();
            }else{
                showProcessView(false, "", false, false, "正在保存...", null);
                // Sends the package's existing id and note with the current list converted by
                // CityDataLoader, so the note goes out unchanged.
                ModuleManager.getScheduleSender().updateSchedulePackageInformation(new DataEvent<UpdateSchedulePackageResponse>() {
                    @Override
                    public void onSuccess(Object respModel) {
                        handleResponse((UpdateSchedulePackageResponse) respModel);
                    }
                    
                    public void handleResponse(UpdateSchedulePackageResponse respModel) {
                        removeProcessView();
                        
                        // getActivity() is checked before finishing or showing a toast, so neither
                        // is done against a null activity.
                        if (respModel.isSuccess) {
                            if (getActivity() != null) {
                                finishWithResult();
                            }
                        } else {
                            if(getActivity()!=null){
                                Toast.makeText(getActivity(), "保存失败！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    
                    @Override
                    public void onFail(int errorInfo, ResponseModel respModel) {
                        removeProcessView();
                        if(getActivity()!=null){
                            Toast.makeText(getActivity(), "保存失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, packageModel.packageId, packageModel.note, requestId,CityDataLoader.toPoiSummaryModels(poiList));
            }
            
        }
    }
    
    private void cancelSchedule() {
        showProcessView(false, "", false, false, "正在保存...", null);
        ModuleManager.getScheduleSender().cancelSchedule(new DataEvent<CancelSchedulePackageResponse>() {
            @Override
            public void onSuccess(Object respModel) {
                handleResponse((CancelSchedulePackageResponse) respModel);
            }
            
            public void handleResponse(CancelSchedulePackageResponse respModel) {
                removeProcessView();
                if (respModel.isSuccess) {
                    // On a successful delete, ScheduleInitializer is reset before the activity
                    // check, so the reset happens even if the fragment has lost its activity.
                    ScheduleInitializer.getInstance().reset();
                    if (getActivity() != null) {
                        finishWithResult();
                    }
                } else {
                    if(getActivity()!=null){
                        Toast.makeText(getActivity(), "保存失败！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            
            @Override
            public void onFail(int errorInfo, ResponseModel respModel) {
                removeProcessView();
                if(getActivity()!=null){
                    Toast.makeText(getActivity(), "保存失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }, packageModel.packageId, requestId);
    }
    
    private void finishWithResult() {
        Intent intent = new Intent();
        // The result Intent has no extras; RESULT_OK is the only thing the caller receives.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
    
    private void confirmSaveOnBack() {
        // Unlike save(), choosing save here with an empty list deletes the package with no second
        // confirmation. Choosing discard closes the screen without saving.
        DialogUtil.createTwoButtonDialog(getActivity(), "是否保存修改？", "保存", "放弃", false, new DialogUtil.TwoButtonListener() {
            
            @Override
            public void onYes() {
                int count = getPoiCount();
                if (count == 0) {
                    cancelSchedule();
                } else {
                    saveSchedulePackage();
                }
            }

            @Override
            public void onCancel() {
                finishCurrentActivity();
            }
        }).show();
    }
    
    private int getPoiCount() {
        // Counts the current poiList, so the count includes drops, removals and accepted adds.
        return poiList.size();
    }
}
