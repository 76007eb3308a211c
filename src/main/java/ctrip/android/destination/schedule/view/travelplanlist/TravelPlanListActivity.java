/*
 * Shows one travel plan as a pinned-section list. It is launched with a plan id and a share link,
 * fetches the plan detail asynchronously, turns the response into a TravelPlanListAllUIModel and
 * hands that model to the adapter. The action bar's map and share buttons stay hidden during each
 * load and appear only after a load succeeds with at least one row. Tapping a point row opens a
 * detail web page chosen by its poiType. finishPrevPage, set by the edit screen's result, decides
 * which callback name is left in H5Global when this screen closes.
 */
package ctrip.android.destination.schedule.view.travelplanlist;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import ctrip.android.activity.manager.CtripLoginManager;
import ctrip.android.destination.business.districtEx.GetTravelPlanDetailResponse;
import ctrip.android.destination.schedule.R;
import ctrip.android.destination.schedule.util.CityDataLoader;
import ctrip.android.destination.schedule.util.ScheduleInitializer;
import ctrip.android.destination.schedule.view.editplan.ScheduleEditPlanFragment;
import ctrip.android.destination.sender.destination.core.DataEvent;
import ctrip.android.destination.sender.destination.inter.ModuleManager;
import ctrip.android.destination.view.GSHomeActivity;
import ctrip.android.destination.view.external.GSH5Url;
import ctrip.android.destination.view.external.GSH5Util;
import ctrip.android.destination.view.support.ActivityStarter;
import ctrip.android.destination.view.support.Checker;
import ctrip.android.destination.view.support.CityModelHelper;
import ctrip.android.destination.view.support.LoginHelper;
import ctrip.android.destination.view.support.share.GSCommonShareHelper;
import ctrip.android.destination.view.util.TraceUtil;
import ctrip.android.destination.view.widget.FrameLayout4Loading;
import ctrip.android.destination.view.widget.PinnedSectionListViewOfDestination;
import ctrip.android.view.h5.util.H5Global;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;
import ctrip.business.viewmodel.ResponseModel;

import java.util.Locale;

public class TravelPlanListActivity extends FragmentActivity implements AdapterView.OnItemClickListener {

    /**
     * The plan to load; it stays 0 when the intent has no KEY_ID extra.
     */
    private int planId;
    private String shareUrl;
    private View mapButton;
    private View shareButton;
    private FrameLayout4Loading loadingView;
    private PinnedSectionListViewOfDestination listView;
    private View contentView;
    private TravelPlanListAdapter adapter;
    /**
     * Starts as an empty model so the adapter has data before the first load; each successful load
     * replaces it with a new model.
     */
    private TravelPlanListAllUIModel planUIModel = new TravelPlanListAllUIModel();
    /**
     * The raw response, kept so the share handler can check whether the plan has points before
     * using its image.
     */
    private GetTravelPlanDetailResponse planResponse;
    /**
     * Stays true until the edit screen returns false for isFinishPrevPage; onBackPressed turns it
     * into the callback name for the web page behind.
     */
    private boolean finishPrevPage = true;

    public static void start(@NonNull Activity activity, int planId, @NonNull String shareUrl) {
        // A zero id never opens the screen, which matches the default that onCreate reads back
        // when KEY_ID is absent.
        if (planId == 0) {
            return;
        }
        Intent intent = new Intent(activity, TravelPlanListActivity.class);
        intent.putExtra("KEY_ID", planId);
        intent.putExtra("shareUrl", shareUrl);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GSHomeActivity.initImageLoader(this);
        // Without an intent both extras keep their defaults, 0 and null, and a null shareUrl just
        // turns the share button into a no-op.
        if (getIntent() != null) {
            planId = getIntent().getIntExtra("KEY_ID", 0);
            shareUrl = getIntent().getStringExtra("shareUrl");
        }
        ScheduleInitializer.getInstance().init(this);
        // Order matters: loadPlanDetail uses loadingView from initViews and the map and share
        // buttons found in setupActionBar, so it runs last.
        initViews();
        setupActionBar();
        loadPlanDetail();//获取行程
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the screen, not only on creation, so the tracking page code
        // is reset after visiting other pages.
        TraceUtil.changePageCode("my_travel_journey");
    }

    private void initViews() {
        setContentView(R.layout.travel_plan_list_layout);
        loadingView = (FrameLayout4Loading) findViewById(R.id.schedule_detail_loading);
        // The loading view's refresh action repeats the same request, so a failed load can be
        // retried without leaving the screen.
        loadingView.setRefreashClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPlanDetail();
            }
        });
        listView = (PinnedSectionListViewOfDestination) findViewById(R.id.schedule_detail_listView);
        contentView = findViewById(R.id.schedule_detail_context_view);
        // The adapter is built on the initial empty model but is attached to the list only after a
        // load returns rows.
        adapter = new TravelPlanListAdapter(this, planUIModel);
        listView.setOnItemClickListener(this);
        //编辑行程
        findViewById(R.id.edit_schedule).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Fast repeated taps are dropped so the edit screen opens once; it receives the
                // same plan id under KEY_ID.
                if (!CheckDoubleClick.isFastDoubleClick()) {
                    TraceUtil.write("c_edit_travel");
                    Bundle bundle = new Bundle();
                    bundle.putInt("KEY_ID", planId);
                    ScheduleEditPlanFragment.go(TravelPlanListActivity.this, bundle);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the edit screen's request code is handled; cancels and other
        // request codes are ignored.
        if (resultCode == RESULT_OK && requestCode == ScheduleEditPlanFragment.REQUEST_CODE) {
            if (data != null) {
                // A missing extra counts as false, which means reload and stay rather than close.
                finishPrevPage = data.getBooleanExtra("isFinishPrevPage", false);
                if (finishPrevPage) {
                    // The delete callback name is set before finish, and this path never passes
                    // through onBackPressed, so that name is not overwritten.
                    H5Global.h5WebViewCallbackString = "travelPlanListDeleteCallBack";
                    finish();
                } else {
                    // The edited plan is fetched again while a dialog offers a link to the
                    // community home page.
                    loadPlanDetail();
                    TravelPlanListDialog.createDialog(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TraceUtil.write("c_mycommunity");
                            // A logged-in member goes straight to the page; otherwise login starts
                            // first, and the page opens only if login returns RESULT_OK.
                            if (CtripLoginManager.isMemberLogin()) {
                                if (Checker.needBreak(TravelPlanListActivity.this)) return;
                                GSH5Util.goByHybirdUrl(TravelPlanListActivity.this, "", GSH5Url.H5_GS_INDEX_PATH);
                            } else {
                                if (Checker.needBreak(TravelPlanListActivity.this)) return;
                                LoginHelper.startLogin(TravelPlanListActivity.this, new ActivityStarter.OnActivityResultCallback() {
                                    @Override
                                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                        if (resultCode == RESULT_OK) {
                                            GSH5Util.goByHybirdUrl(TravelPlanListActivity.this, "", GSH5Url.H5_GS_INDEX_PATH);
                                        }
                                    }
                                });
                            }
                        }
                    }).show();
                }
            }
        }
    }

    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // Only the custom view is displayed, and the back, map and share buttons are all
            // looked up inside that custom layout.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.travel_plan_list_action_bar);
            View actionBarView = actionBar.getCustomView();
            View backButton = actionBarView.findViewById(R.id.back_button);
            mapButton = actionBarView.findViewById(R.id.mBtnMap);
            shareButton = actionBarView.findViewById(R.id.shareButton);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CheckDoubleClick.isFastDoubleClick()) {
                        TraceUtil.write("c_back");
                        onBackPressed();
                    }
                }
            });
            //大地图
            mapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CheckDoubleClick.isFastDoubleClick()) {
                        TraceUtil.write("c_map");
                        // The map URL is a format template filled with planUIModel.packageId, so
                        // it always points at the most recently loaded plan.
                        GSH5Util.goByHybirdUrl(TravelPlanListActivity.this, "",
                                "destination/journey/index.html#journeys/0/0-map.html?fromPage=travelPlan&planId=%d", planUIModel.packageId);
                    }
                }
            });
            //分享
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sharing needs a non-empty shareUrl from the launching intent; without one
                    // the tap does nothing, not even tracking.
                    if (!CheckDoubleClick.isFastDoubleClick() && !TextUtils.isEmpty(shareUrl)) {
                        TraceUtil.write("c_share");
                        try {
                            new GSCommonShareHelper(TravelPlanListActivity.this, new GSCommonShareHelper.ShareModelHandler() {
                                @Override
                                public CTShareModel getShareModel(CTShare.CTShareType type) {
                                    String description = "我在示例旅行目的地攻略制作的旅行计划";
                                    String title = planUIModel.title;
                                    String shareImageUrl = null;
                                    // The response's share image is used only when the first day
                                    // has at least one point; otherwise the share goes out with a
                                    // null image URL.
                                    if (planResponse != null
                                            && planResponse.travelPlanDayDetailsList.size() > 0
                                            && planResponse.travelPlanDayDetailsList.get(0).poiInfosList.size() > 0) {
                                        shareImageUrl = planResponse.shareImageUrl;
                                    }
                                    // WeixinFriend keeps the plain title with the fixed
                                    // description, while WeixinCircle and SinaWeibo prefix the
                                    // title with the fixed text and reuse that combined text as
                                    // the description; other types keep the defaults.
                                    switch (type) {
                                        case CTShareTypeWeixinFriend: {
                                            description = "我在示例旅行目的地攻略制作的旅行计划";
                                            break;
                                        }
                                        case CTShareTypeWeixinCircle: {
                                            title = "我在示例旅行目的地攻略制作的旅行计划：" + title;
                                            description = title;
                                            break;
                                        }
                                        case CTShareTypeSinaWeibo: {
                                            title = "我在示例旅行目的地攻略制作的旅行计划：" + title;
                                            description = title;
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                    return GSCommonShareHelper.getCTShareModel(TravelPlanListActivity.this.getResources(), description, title, shareUrl, shareImageUrl);
                                }
                            }).doShare();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * 获取行程内容
     */
    private void loadPlanDetail() {
        // Both buttons are hidden and the spinner is shown before each request, so the plan on
        // screen cannot be mapped or shared while a reload is running.
        setMapButtonVisible(false);
        setShareButtonVisible(false);
        loadingView.showLoadingView();
        // The sender fetches the plan for planId asynchronously and reports back through exactly
        // one of onSuccess or onFail.
        ModuleManager.getScheduleSender().getTravelPlanDetail(new DataEvent<GetTravelPlanDetailResponse>() {
            @Override
            public void onSuccess(Object data) {
                GetTravelPlanDetailResponse result = (GetTravelPlanDetailResponse) data;
                // A result that arrives when Checker.needBreak says to stop is dropped before any
                // field or view is touched.
                if (Checker.needBreak(TravelPlanListActivity.this)) return;
                planResponse = result;
                // The response is flattened into list rows, and the new model replaces
                // planUIModel, which the map button and share title then read.
                planUIModel = CityDataLoader.buildTravelPlanListModel(result);//load数据,填充列表
                // An empty plan hides the whole content area instead of showing an empty list, and
                // map and share stay hidden; a plan with points shows it again.
                if (planUIModel.uiShowPoiList == null || planUIModel.uiShowPoiList.isEmpty()) {
                    contentView.setVisibility(View.GONE);
                    loadingView.hideLoadingView();
                } else {
                    contentView.setVisibility(View.VISIBLE);
                    // The adapter is reattached on every non-empty load before it receives the new
                    // model.
                    listView.setAdapter(adapter);
                    adapter.setUiModel(planUIModel);
                    setMapButtonVisible(true);
                    setShareButtonVisible(true);
                    loadingView.hideLoadingView();
                }
            }

            @Override
            public void onFail(int errorCode, ResponseModel responseModel) {
                if (Checker.needBreak(TravelPlanListActivity.this)) return;
                setMapButtonVisible(false);
                setShareButtonVisible(false);
                // The exception view shows the response's error, and its refresh click retries
                // through loadPlanDetail.
                loadingView.showExceptionView(responseModel);
            }
        }, planId);
    }

    /**
     * Hidden buttons use INVISIBLE rather than GONE, so the action bar keeps their space and does
     * not shift when they reappear.
     */
    private void setMapButtonVisible(boolean visible) {
        if (visible) {
            mapButton.setVisibility(View.VISIBLE);
        } else {
            mapButton.setVisibility(View.INVISIBLE);
        }
    }

    private void setShareButtonVisible(boolean visible) {
        if (visible) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every adapter item is cast to TravelPlanListItemUIModel; only POI_TYPE rows react, and
        // taps on all other row types are ignored.
        TravelPlanListItemUIModel uiModel = (TravelPlanListItemUIModel) parent.getItemAtPosition(position);
        if (uiModel.viewType == TravelPlanListViewType.POI_TYPE) {
            TraceUtil.write("c_poi");
            // poiType picks the page: 0 and 2 share one template with sight or resort, 1 and 3 use
            // resourceId, and 4 to 7 and 9 use globalPoiId; any other code does nothing. For
            // example, poiType 0 with resourceId 42 yields a path ending in sight/0/42.html.
            switch (uiModel.poiType) {
                case 0:
                    GSH5Util.goByHybirdUrl(this, "", "destination/ttd/index.html#%s/%d/%d.html?hideBrandTip=1", "sight", 0, uiModel.resourceId);
                    break;
                case 2:
                    GSH5Util.goByHybirdUrl(this, "", "destination/ttd/index.html#%s/%d/%d.html?hideBrandTip=1"
                            , "resort"
                            , 0
                            , uiModel.resourceId);
                    break;
                case 1://本地购物
                    GSH5Util.goByUrl(TravelPlanListActivity.this, String.format(Locale.getDefault(), GSH5Url.H5_SHOPPING_DETAIL, uiModel.resourceId), "", true);
                    break;
                case 9:
                    // The hotel URL is built from a fixed 0L, the point's globalPoiId and the
                    // user's local district id.
                    GSH5Util.goByUrl(TravelPlanListActivity.this, GSH5Url.getHotHotelDetailUrl(0L, uiModel.globalPoiId, CityModelHelper.getLocalDistrictId()), "");
                    break;
                case 3:
                    GSH5Util.goByHybirdUrl(this, "", "food/index.html#foods/shanghai2/%d.html?hideBrandTip=1", uiModel.resourceId);
                    break;
                case 4:
                    GSH5Util.goByUrl(this, String.format(GSH5Url.H5_FLIGHT_DETAIL, uiModel.globalPoiId), "");
                    break;
                case 6:
                    GSH5Util.goByUrl(this, String.format(GSH5Url.H5_TRAIN_DETAIL, uiModel.globalPoiId), "");
                    break;
                case 5:
                    GSH5Util.goByUrl(this, String.format(GSH5Url.H5_HARBOUR_DETAIL, uiModel.globalPoiId), "");
                    break;
                case 7:
                    GSH5Util.goByUrl(this, String.format(GSH5Url.H5_BUS_STATION_DETAIL, uiModel.globalPoiId), "");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An unedited plan reports the list callback, and a plan that was edited and kept reports
        // the update callback.
        if (finishPrevPage) {
            H5Global.h5WebViewCallbackString = "travelPlanListCallBack";
        } else {
            H5Global.h5WebViewCallbackString = "travelPlanListUpdateCallBack";
        }
        super.onBackPressed();//从行程页面返回时做的
    }
}
