/*
 * Shows one saved trip schedule. onCreate reads the name and id from the intent built by start,
 * then loadData asks the schedule sender for the package. On success it turns the reply into a
 * SchedulePackageUIModel that fills the note header, the place list and the visibility of the
 * action bar buttons. The stored response and uiModel are then read by the map, edit and share
 * handlers and by onActivityResult, which updates the note in place for request code 1 or reloads
 * for code 2. Cancelling goes through a confirm dialog, a progress dialog and a sender call, and
 * the activity finishes only when the reply reports success.
 */
package ctrip.android.destination.schedule.view;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.destination.business.districtEx.CancelSchedulePackageResponse;
import ctrip.android.destination.business.districtEx.GetSchedulePackageResponse;
import ctrip.android.destination.business.districtEx.model.SchedulePoiDetailModel;
import ctrip.android.destination.schedule.R;
import ctrip.android.destination.schedule.adapter.ScheduleDetailAdapter;
import ctrip.android.destination.schedule.util.CityDataLoader;
import ctrip.android.destination.schedule.util.ScheduleInitializer;
import ctrip.android.destination.schedule.model.ScheduleDetailUIViewModel;
import ctrip.android.destination.schedule.model.SchedulePackageUIModel;
import ctrip.android.destination.schedule.widget.ScheduleEditDialog;
import ctrip.android.destination.sender.destination.core.DataEvent;
import ctrip.android.destination.sender.destination.inter.ModuleManager;
import ctrip.android.destination.view.GSHomeActivity;
import ctrip.android.destination.view.external.GSH5Url;
import ctrip.android.destination.view.external.GSH5Util;
import ctrip.android.destination.view.support.Checker;
import ctrip.android.destination.view.support.share.GSCommonShareHelper;
import ctrip.android.destination.view.support.share.ShareInfoModel;
import ctrip.android.destination.view.util.DialogUtil;
import ctrip.android.destination.view.util.TraceUtil;
import ctrip.android.destination.view.widget.FrameLayout4Loading;
import ctrip.android.destination.view.widget.dialog.GSCommonProgressDialog;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.business.viewmodel.ResponseModel;

import java.util.Locale;
import java.util.UUID;

/**
 * 行程列表的activity
 */
public class ScheduleDetailActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private int scheduleId;
    private String scheduleName;

    private TextView titleView;

    private TextView subjectView;

    private TextView cancelView;

    private TextView mapView;

    private TextView shareView;

    private View contextView;

    private FrameLayout4Loading loadingLayout;

    private ListView listView;

    private ScheduleDetailAdapter adapter;

    /**
     * Set only by onActivityResult for request code 2 and never reset, so once true, every later
     * successful load rebuilds the title from the district list instead of keeping the name passed
     * in the intent.
     */
    private boolean districtChanged = false;

    /**
     * Null until the first successful load. After that it is the shared model that the map, edit
     * and note-result paths read and change.
     */
    private SchedulePackageUIModel uiModel;

    /**
     * Kept in a field so the edit dialog's own callbacks can dismiss it before opening the next
     * screen.
     */
    private Dialog dialog;

    /**
     * Last package reply, kept so the share handler can read its shareUrl and first place.
     */
    private GetSchedulePackageResponse response;

    /**
     * 本次请求id
     **/
    private String requestId = "";

    /**
     * Opens the detail screen for one schedule, passing its name and id under KEY_NAME and KEY_ID.
     */
    public static void start(Activity activity, String scheduleName, int scheduleId) {
        // Zero is the same default onCreate falls back to when KEY_ID is missing, so it is treated
        // as no schedule and nothing is started.
        if (scheduleId == 0) return;

        Intent intent = new Intent(activity, ScheduleDetailActivity.class);
        intent.putExtra("KEY_NAME", scheduleName);
        intent.putExtra("KEY_ID", scheduleId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TraceUtil.changePageCode("travel_journeys");
        scheduleName = getIntent().getStringExtra("KEY_NAME");
        scheduleId = getIntent().getIntExtra("KEY_ID", 0);
        // A new UUID is made for each activity instance, so every cancel attempt from this screen
        // sends the same request id.
        requestId = UUID.randomUUID().toString();

        ScheduleInitializer.getInstance().init(this);
        GSHomeActivity.initImageLoader(this);
        initViews();
        initActionBar();
        loadData();
    }

    private void initViews() {
        setContentView(R.layout.schedule_detail_layout);

        loadingLayout = (FrameLayout4Loading) findViewById(R.id.schedule_detail_loading);
        //重试
        loadingLayout.setRefreashClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry runs the full load again, which also hides map and share until the new
                // reply arrives.
                loadData();
            }
        });

        cancelView = (TextView) findViewById(R.id.schedule_cancel_tv);
        listView = (ListView) findViewById(R.id.schedule_detail_listView);
        contextView = findViewById(R.id.schedule_detail_context_view);
        // The adapter is created here but attached to the list only after a successful load, once
        // the header and footer are already in place.
        adapter = new ScheduleDetailAdapter(this);
        addListHeaderFooter(listView);
        listView.setOnItemClickListener(this);
        findViewById(R.id.cancel_schedule).setOnClickListener(this);
        findViewById(R.id.edit_schedule).setOnClickListener(this);
    }

    private void addListHeaderFooter(ListView listView) {
        View listHeader = LayoutInflater.from(this).inflate(R.layout.schedule_detail_note_item_layout, null);
        subjectView = (TextView) listHeader.findViewById(R.id.schedule_subject_tv);
        // Header and footer are added before any adapter is set on the list, which older ListView
        // versions require; neither is a place, so neither is a clickable item.
        listView.addHeaderView(listHeader, null, false);

        View listFooter = LayoutInflater.from(this).inflate(R.layout.schedule_detail_list_footer_layout, null);
        listView.addFooterView(listFooter, null, false);
    }

    public void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.schedule_detail_action_bar);
            View contentView = actionBar.getCustomView();
            titleView = (TextView) contentView.findViewById(R.id.schedule_titleView);
            // The title starts as the intent's schedule name and changes only after a load that
            // follows request code 2.
            titleView.setText(scheduleName);

            View backBtn = contentView.findViewById(R.id.schedule_back_btn);
            mapView = (TextView) contentView.findViewById(R.id.schedule_map);
            shareView = (TextView) contentView.findViewById(R.id.schedule_share);

            backBtn.setOnClickListener(this);
            mapView.setOnClickListener(this);
            shareView.setOnClickListener(this);
        }
    }

    private void loadData() {
        // Map and share are hidden for the whole load, so they cannot be tapped while uiModel or
        // response is out of date.
        setMapVisible(false);
        setShareVisible(false);
        loadingLayout.showLoadingView();
        ModuleManager.getScheduleSender().getSchedulePackageInformation(new DataEvent<GetSchedulePackageResponse>() {
            @Override
            public void onSuccess(Object mReponse) {
                handleResponse((GetSchedulePackageResponse) mReponse);
            }

            public void handleResponse(GetSchedulePackageResponse response) {
                // Returns early when Checker.needBreak reports true for this activity, before any
                // field or view is touched.
                if (Checker.needBreak(ScheduleDetailActivity.this)) return;

                ScheduleDetailActivity.this.response = response;
                uiModel = CityDataLoader.buildSchedulePackageModel(response);
                // With no places to show, the cancelled-state text replaces the whole content
                // area, and map and share stay hidden.
                if (uiModel.uiShowPoiList == null || uiModel.uiShowPoiList.isEmpty()) {
                    cancelView.setVisibility(View.VISIBLE);
                    contextView.setVisibility(View.GONE);
                    loadingLayout.hideLoadingView();
                } else {
                    // An empty note shows a grey prompt (#999999), while a real note is drawn
                    // darker (#444444). onActivityResult uses the same pair of colours.
                    if (TextUtils.isEmpty(uiModel.note)) {
                        subjectView.setText("点击编辑,输入当天游玩备忘");
                        subjectView.setTextColor(Color.parseColor("#999999"));
                    } else {
                        subjectView.setText(uiModel.note);
                        subjectView.setTextColor(Color.parseColor("#444444"));
                    }
                    // The adapter is cleared and set again on each load, so a reload after a
                    // reorder replaces the rows rather than appending to them.
                    adapter.clear();
                    listView.setAdapter(adapter);
                    adapter.addAll(uiModel.uiShowPoiList);
                    setMapVisible(true);
                    if (districtChanged) {
                        titleView.setText(CityDataLoader.joinDistrictNames(uiModel.districtList));
                    }

                    // Share is offered only when the reply carries a non-empty shareUrl, which the
                    // share handler then passes on.
                    if (TextUtils.isEmpty(response.shareUrl)) {
                        setShareVisible(false);
                    } else {
                        setShareVisible(true);
                    }
                    loadingLayout.hideLoadingView();
                }
            }

            @Override
            public void onFail(int errCode, ResponseModel mReponse) {
                // On failure both buttons stay hidden and the loading layout shows its error view,
                // whose retry listener calls loadData again.
                if (Checker.needBreak(ScheduleDetailActivity.this)) return;

                setMapVisible(false);
                setShareVisible(false);
                loadingLayout.showExceptionView(mReponse);
            }
        }, scheduleId);

        //请求当前行程所有数据
    }

    private void cancelSchedule() {
        // The progress dialog is local and final, so each callback below dismisses the instance it
        // opened.
        final Dialog progressDialog = new GSCommonProgressDialog(this).createDialog("正在取消...");
        progressDialog.show();

        ModuleManager.getScheduleSender().cancelSchedule(new DataEvent<CancelSchedulePackageResponse>() {
            @Override
            public void onSuccess(Object mReponse) {
                handleResponse((CancelSchedulePackageResponse) mReponse);
            }

            public void handleResponse(CancelSchedulePackageResponse cancelSchedulePackageResponse) {
                if (Checker.needBreak(ScheduleDetailActivity.this)) return;

                // On success the dialog is dismissed only after the needBreak check passes, and
                // finish runs only when isSuccess is true.
                progressDialog.dismiss();
                //取消成功
                if (cancelSchedulePackageResponse.isSuccess) {
                    Toast.makeText(ScheduleDetailActivity.this, "行程已被取消", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(ScheduleDetailActivity.this, "行程取消失败！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(int errCode, ResponseModel mReponse) {
                // On a failed call the user sees the same message as for a reply with isSuccess
                // false.
                progressDialog.dismiss();
                Toast.makeText(ScheduleDetailActivity.this, "行程取消失败！", Toast.LENGTH_SHORT).show();
            }
        }, scheduleId, requestId);
    }

    /**
     * INVISIBLE rather than GONE keeps the action bar layout from shifting, and an invisible view
     * receives no taps.
     */
    private void setMapVisible(boolean visible) {
        if (visible) {
            mapView.setVisibility(View.VISIBLE);
        } else {
            mapView.setVisibility(View.INVISIBLE);
        }
    }

    private void setShareVisible(boolean visible) {
        if (visible) {
            shareView.setVisibility(View.VISIBLE);
        } else {
            shareView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Every button is ignored when CheckDoubleClick reports a fast repeat tap, so one press
        // opens one dialog or screen.
        if (!CheckDoubleClick.isFastDoubleClick()) {
            if (R.id.schedule_back_btn == v.getId()) {
                TraceUtil.write("c_back");
                this.finish();
            } else if (R.id.cancel_schedule == v.getId()) {
                DialogUtil.createTwoButtonDialog(this, "确定要取消行程吗？", "确定", "再考虑下", false, new DialogUtil.TwoButtonListener() {
                    @Override
                    public void onYes() {
                        TraceUtil.write("c_cancel_list");
                        cancelSchedule();
                        //取消操作
                    }

                    @Override
                    public void onCancel() {
                        //留在当前
                    }
                }).show();
            } else if (R.id.schedule_map == v.getId()) {
                TraceUtil.write("c_map");
                // The argument array supplies the %d in the hybrid path with the loaded package
                // id. The map button is visible only after a successful load, so uiModel is set by
                // then.
                GSH5Util.goByHybirdUrl(ScheduleDetailActivity.this, "",
                        "destination/journey/index.html#journeys/packagemap/%d.html",
                        new Object[]{uiModel.packageId});
            } else if (R.id.edit_schedule == v.getId()) {
                //重新编辑行程
                if (!uiModel.reorderPoiList.isEmpty()) {
                    // The edit dialog opens only when reorderPoiList has entries, and offers
                    // reordering the places or editing the note.
                    dialog = new ScheduleEditDialog(this, new ScheduleEditDialog.Callback() {
                        @Override
                        public void onEditClick() {
                            TraceUtil.write("c_edit");
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            ReorderScheduleFragment.go(ScheduleDetailActivity.this, uiModel);
                        }

                        @Override
                        public void onSubjectClick() {
                            TraceUtil.write("c_edit_notes");
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            if (!TextUtils.isEmpty(uiModel.note)) {
                                uiModel.note = subjectView.getText().toString().trim();
                            }
                            EditSubjectActivity.start(ScheduleDetailActivity.this, uiModel);
                        }
                    }).createDialog();
                    dialog.show();
                }
            } else if (R.id.schedule_share == v.getId()) {
                try {
                    ShareInfoModel model = new ShareInfoModel(); //分享model
                    // The share image is taken from the first place in the stored reply. Any
                    // exception here, such as from an empty list, is printed and no share happens.
                    SchedulePoiDetailModel detailModel = response.poiList.get(0);
                    model.imgUrl = detailModel.imgUrl;
                    model.title = scheduleName;
                    model.shareUrl = response.shareUrl;
                    model.weixinShareContent = "通过悦游行程决策器定制了行程，分享给你。";
                    model.sinaWeiboShareContent = "通过悦游行程决策器定制了行程，分享给你。";
                    GSCommonShareHelper helper = new GSCommonShareHelper(this, model);
                    helper.doShare();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without RESULT_OK or without data are ignored, so backing out of an editor
        // leaves the note and list as they were.
        if (resultCode != Activity.RESULT_OK || data == null) return;
        if (Checker.needBreak(this)) return;

        // Code 1 carries the new note under updateSubject. An empty value clears uiModel.note and
        // brings back the grey prompt.
        if(requestCode == 1){
            String subject = data.getStringExtra("updateSubject");
            if(!TextUtils.isEmpty(subject)){
                uiModel.note = subject;
                subjectView.setText(uiModel.note);
                subjectView.setTextColor(Color.parseColor("#444444"));
            }else {
                uiModel.note = "";
                subjectView.setText("点击编辑,输入当天游玩备忘");
                subjectView.setTextColor(Color.parseColor("#999999"));
            }
        } else if(requestCode == 2){
            // Code 2 marks the districts as changed and reloads, so the title is rebuilt from the
            // fresh district list.
            districtChanged = true;
            loadData();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions include the header, so parent.getItemAtPosition is used instead of indexing
        // the adapter directly; the header and footer are not clickable, so each tap here is on a
        // ScheduleDetailUIViewModel.
        ScheduleDetailUIViewModel resourceModel = (ScheduleDetailUIViewModel) parent.getItemAtPosition(position);
        // Each handled type fills its URL placeholders in order. For example, a sight with
        // resourceId 123 supplies "sight", 0 and 123 to %s/%d/%d. Any other poiType falls to
        // default and does nothing.
        switch (resourceModel.poiType) {
            //景点
            case 0:
                GSH5Util.goByHybirdUrl(this, "", "destination/ttd/index.html#%s/%d/%d.html?hideBrandTip=1&fromtype=1", new Object[]{"sight", 0, resourceModel.resourceId});
                break;
            //吃
            case 3:
                GSH5Util.goByHybirdUrl(this, "", "food/index.html#foods/shanghai2/%d.html?hideBrandTip=1", new Object[]{resourceModel.resourceId});
                break;
            //购物
            case 1:
                GSH5Util.goByUrl(this, String.format(Locale.getDefault(), GSH5Url.H5_SHOPPING_DETAIL, resourceModel.resourceId), "", true);
                break;
            default:
                break;
        }
    }

}
