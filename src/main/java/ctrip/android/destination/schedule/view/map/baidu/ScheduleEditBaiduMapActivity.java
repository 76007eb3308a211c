/*
 * Runs a full-screen Baidu map for editing a travel schedule, paired with a horizontal card strip
 * of day headers and POIs. Data comes either from the launching Intent or from
 * ScheduleMapDataLoader once the map has loaded, and renderSchedule turns it into the lists the
 * adapter, markers and route polyline all read. Taps on the strip, on markers and on drag handles
 * move through onItemClick, onMarkerClick and the drag callback, which share pressedModel,
 * selectedModel, lastPoiIndex and dayIndex. Reordering or deleting sets hasChanges, and leaving
 * the screen then saves the schedule before the activity finishes.
 */
package ctrip.android.destination.schedule.view.map.baidu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.MapFragment;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLngBounds;

import ctrip.business.viewmodel.ResponseModel;
import ctrip.android.destination.business.districtEx.GetSchedulePoiInfoForScheduleMapResponse;
import ctrip.android.destination.business.districtEx.UpdateTravelPlanResponse;
import ctrip.android.destination.core.location.LocationManager;
import ctrip.android.destination.schedule.R;
import ctrip.android.destination.schedule.view.map.helper.CardTouchCallback;
import ctrip.android.destination.schedule.view.map.helper.ScheduleMapUtils;
import ctrip.android.destination.schedule.view.map.listener.OnItemClickListener;
import ctrip.android.destination.schedule.view.map.listener.StartDragListener;
import ctrip.android.destination.schedule.view.map.baidu.loader.ScheduleMapDataLoader;
import ctrip.android.destination.schedule.view.map.baidu.loader.ScheduleMapDataSource;
import ctrip.android.destination.schedule.view.map.baidu.models.ScheduleMapItemModel;
import ctrip.android.destination.sender.destination.core.DataEvent;
import ctrip.android.destination.sender.destination.help.PreferencesHelper;
import ctrip.android.destination.sender.destination.inter.ModuleManager;
import ctrip.android.destination.view.gshome.mvp.subviews.RoundImageView;
import ctrip.android.destination.view.map.GSMapItemEntity;
import ctrip.android.destination.view.support.Checker;
import ctrip.android.destination.view.support.callback.ICallBack;
import ctrip.android.destination.view.support.imageload.GSImageLoadingListener;
import ctrip.android.destination.view.support.imageload.ImageLoaderHelper;
import ctrip.android.destination.view.util.DialogUtil;
import ctrip.android.destination.view.util.GSDeviceHelper;
import ctrip.android.destination.view.util.TraceUtil;
import ctrip.android.destination.view.widget.dialog.GsCustomDialog;
import ctrip.android.view.h5.util.H5Global;
import ctrip.business.map.CtripBaiduMapBaseActivity;
import ctrip.business.map.CtripBaiduMapParamModel;
import ctrip.business.map.CtripLatLng;
import ctrip.business.map.CtripMarker;
import ctrip.base.core.util.CheckDoubleClick;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Receives its own clicks, strip item clicks and drag starts; the strip adapter and touch helper
 * call back into it.
 */
public class ScheduleEditBaiduMapActivity extends CtripBaiduMapBaseActivity implements View.OnClickListener, OnItemClickListener, StartDragListener {

    /**
     * Plan id from the Intent; 0 means the schedule comes from the serialized "data" extra instead
     * of a server load.
     */
    private int plantId;
    private double latitude, longitude;
    private String cityName;
    private RecyclerView recyclerView;
    private ScheduleEditMapHorizontalView horizontalView;
    private ScheduleMapAdapter poiAdapter;
    private ItemTouchHelper itemTouchHelper;
    private View tipView;
    /**
     * Loader whose success callback feeds renderSchedule; a failure leaves the map empty.
     */
    private ScheduleMapDataSource presenter;
    private ArrayList<ScheduleMapItemModel> poiList;//包括天数Model和Poi Model
    /**
     * POI entries only, filtered out of poiList; its size decides whether a delete removes one POI
     * or the whole plan.
     */
    private ArrayList<ScheduleMapItemModel> poiOnlyList;
    /**
     * Second list from buildPoiMapItems; its contents are what saveSchedule sends, so every
     * removal must be mirrored here.
     */
    private ArrayList<ScheduleMapItemModel> allPoiList;
    /**
     * Item whose marker is currently highlighted and whose info window is open.
     */
    private ScheduleMapItemModel selectedModel;
    /**
     * Strip entry currently drawn as pressed; it decides which overlays are redrawn after a drag
     * or removal.
     */
    private ScheduleMapItemModel pressedModel;
    private GetSchedulePoiInfoForScheduleMapResponse scheduleResponse;
    private double lastMarsLat, lastMarsLon;//mars坐标
    /**
     * Day index of the last tapped header; it starts at 0, and while it is 0 a POI tap does not
     * reset the view to all POIs.
     */
    private int dayIndex = 0;
    private boolean hasChanges = false;//行程修改过，返回时保存
    private boolean fromBottomList = false;
    private double lastPoiIndex = -1;//上次点击的poi index

    /**
     * Sends only plantId and, when non-null, the response; the response is ignored on arrival
     * unless plantId is 0.
     */
    public static void launch(Activity activity, int plantId, GetSchedulePoiInfoForScheduleMapResponse response) {
        if (activity != null) {
            Bundle bundle = new Bundle();
            if (response != null) {
                bundle.putSerializable("data", response);
            }
            Intent intent = new Intent(activity, ScheduleEditBaiduMapActivity.class);
            intent.putExtra("plantId", plantId);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    /**
     * Reads launch extras and caches the device location before any view or map exists.
     */
    public void initObjects() {
        Intent intent = getIntent();
        if (intent != null) {
            plantId = intent.getIntExtra("plantId", 0);
            // getExtras() is only reached when plantId is 0, so a launch with no plan id is
            // expected to carry the "data" extra.
            if (plantId == 0) {
                scheduleResponse = (GetSchedulePoiInfoForScheduleMapResponse) intent.getExtras().getSerializable("data");
            }
        }
        // Cached city and coordinates become the origin for navigation requests from a POI card.
        loadCachedLocation();
        PageCode = "my_travel_journey_map";
    }

    /**
     * Wires the map view, the strip adapter with drag support, and the loader; data is not
     * requested here but in onMapLoaded.
     */
    public void initView() {
        setContentView(R.layout.activity_schedule_edit_map);
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.ScheduleEditMapFragment);
        mMapView = mapFragment.getMapView();
        tipView = findViewById(R.id.schedule_edit_map_tip);
        horizontalView = (ScheduleEditMapHorizontalView) findViewById(R.id.horizontal_data_view);
        recyclerView = horizontalView.mRecyclerView;
        poiAdapter = new ScheduleMapAdapter(this, this);
        recyclerView.setAdapter(poiAdapter);
        ItemTouchHelper.Callback touchCallback = new CardTouchCallback(poiAdapter);
        itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Server results arrive here and go through the same renderSchedule path as data passed in
        // the Intent.
        presenter = new ScheduleMapDataLoader(this, new ICallBack<ResponseModel, GetSchedulePoiInfoForScheduleMapResponse>() {

            @Override
            public void success(ResponseModel response, GetSchedulePoiInfoForScheduleMapResponse datas) {
                renderSchedule(datas);
            }

            @Override
            public void fail(ResponseModel response) {
            }
        }, null);

        // Keeps the horizontal view's drawn distance labels aligned with the strip by adding each
        // scroll delta to its offset and redrawing.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                horizontalView.updateScrollOffsetX(dx);
                horizontalView.invalidate();
            }
        });
        // Runs after a drag reorders the strip; it renumbers entries, resyncs labels and redraws
        // the map from the new order.
        poiAdapter.setDragFinishListener(new ScheduleMapAdapter.DragFinishListener() {
            @Override
            public void onDragFinished() {
                // RecyclerView rejects notifyDataSetChanged while it is computing a layout, so the
                // whole refresh is skipped in that state.
                if (!recyclerView.isComputingLayout()) {
                    TraceUtil.write("bottom_poi_move");
                    // Indexes must be reassigned before labels and overlays are built, because
                    // both read the positions of the reordered list.
                    ScheduleMapUtils.assignIndexes(poiList);
                    poiAdapter.notifyDataSetChanged();
                    // The label offset is set from the real scroll offset (negated) rather than
                    // accumulated deltas, since notifyDataSetChanged can change the layout.
                    horizontalView.setScrollOffsetX(-recyclerView.computeHorizontalScrollOffset());
                    Pair<ArrayList<Float>, ArrayList<String>> pair = ScheduleMapUtils.buildPoiDistanceLabels(poiList);
                    horizontalView.setPoiDistanceData(pair.first, pair.second);
                    clearAllOverlaysAndInfoWindow();
                    // Type 3 redraws every located item; type 2 redraws only the located POIs
                    // following that day header.
                    if (pressedModel.getViewType() == 3) {
                        showPoiOverlays(ScheduleMapUtils.filterGoogleLocatedItems(poiList));
                    } else if (pressedModel.getViewType() == 2) {
                        showPoiOverlays(ScheduleMapUtils.getLocatedPoisAfter(pressedModel, poiList));
                    }
                    hasChanges = true;
                }
            }
        });
        // Once the tip button has stored this flag as true, the tip stays hidden on later
        // launches.
        if (PreferencesHelper.getSharedPreferences().getBoolean("schedule_edit_map_tip_flag", false)) {
            tipView.setVisibility(View.GONE);
        }
        poiAdapter.setItemClickListener(this);
        findViewById(R.id.gs_common_title_back).setOnClickListener(this);
        findViewById(R.id.schedule_edit_map_tip_btn).setOnClickListener(this);

    }

    /**
     * Builds poiList (headers plus POIs) and allPoiList from the response, fills the adapter, then
     * draws labels and overlays; a null response or one with no day entries is ignored.
     */
    private void renderSchedule(final GetSchedulePoiInfoForScheduleMapResponse datas) {
        if (datas != null && datas.dayInfosList.size() > 0) {
            Pair<ArrayList<ScheduleMapItemModel>, ArrayList<ScheduleMapItemModel>> pairs =
                    ScheduleMapUtils.buildPoiMapItems(datas, -1);
            allPoiList = pairs.second;
            poiList = pairs.first;
            poiOnlyList = ScheduleMapUtils.filterPoiItems(poiList);
            poiAdapter.setData(poiList, allPoiList);
            poiAdapter.notifyDataSetChanged();

            // Posted to the RecyclerView's queue so labels and the pressed state are applied after
            // the adapter change has been queued for layout.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    Pair<ArrayList<Float>, ArrayList<String>> distancePair =
                            ScheduleMapUtils.buildPoiDistanceLabels(poiList);
                    horizontalView.setPoiDistanceData(distancePair.first, distancePair.second);
                    // The first strip entry starts pressed, and overlays for all located items are
                    // drawn to match it.
                    pressedModel = poiList.get(0);
                    pressedModel.setPressed(true);
                    poiAdapter.notifyItemChanged(ScheduleMapUtils.indexOfItem(
                            pressedModel, poiList));
                    showPoiOverlays(ScheduleMapUtils.filterGoogleLocatedItems(poiList));
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Dropping the list references only affects callbacks that may still run after destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        poiList = null;
        poiOnlyList = null;
    }

    /**
     * Data is requested only after the map is ready, so markers, polyline and camera moves all
     * have a live map to act on.
     */
    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        applyMapProperties();
        setMapZoom(17);
        // A non-zero plan id loads day 1 data from the server; otherwise the response passed in
        // the Intent is rendered directly.
        if (plantId != 0)
            presenter.loadPoiInfo(plantId, 1);
        else if (scheduleResponse != null)
            renderSchedule(scheduleResponse);
    }

    /**
     * Marker taps and strip taps on located POIs both end here; fromBottomList chooses which trace
     * event is written.
     */
    @Override
    public void onMarkerClick(CtripMarker marker) {
        super.onMarkerClick(marker);
        if (marker != null) {
            Bundle bundle = marker.getExtraInfo();
            if (bundle != null) {
                TraceUtil.write(fromBottomList ? "bottom_poi_card" : "map_poi_card");
                // Each marker carries its ScheduleMapItemModel as a parcelable extra, which is
                // what the info card is built from.
                ScheduleMapItemModel model = bundle.getParcelable("KEY_MARKER_PARAM");
                // Only a different previous selection is reset to its normal icon, so tapping the
                // same marker twice keeps it highlighted.
                if (selectedModel != null && !selectedModel.equals(model))
                    ScheduleMapUtils.updateMarkerIcon(this, selectedModel, false);

                showInfoWindow(model);
                moveCameraTo(model);
                ScheduleMapUtils.updateMarkerIcon(this, model, true);

                selectedModel = model;
            }
        }
    }

    /**
     * Same steps as onMarkerClick but driven by a model, used for POIs with no marker of their
     * own.
     */
    private void showPoiCard(ScheduleMapItemModel model) {
        if (model != null) {
            TraceUtil.write(fromBottomList ? "bottom_poi_card" : "map_poi_card");
            if (selectedModel != null && !selectedModel.equals(model))
                ScheduleMapUtils.updateMarkerIcon(this, selectedModel, false);
            showInfoWindow(model);
            moveCameraTo(model);
            ScheduleMapUtils.updateMarkerIcon(this, model, true);
            selectedModel = model;
        }
    }

    /**
     * Tapping empty map closes an open POI card.
     */
    public void onMapClick(CtripLatLng ctripLatLng) {
        if (isInfoWindowShown()) {
            hideInfoWindow();
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Places the card at the model's position with a negative 40 dp offset converted to pixels.
     */
    private void showInfoWindow(ScheduleMapItemModel model) {
        if (model != null) {
            // A null card from createPoiCard cannot occur here because context and model are both
            // non-null.
            addInfoWindow(createPoiCard(this, model), model.getCtripLatLngFromBaiduSystem(), -GSDeviceHelper.getPixelFromDip(40), null);
        }
    }

    @SuppressLint("SetTextI18n")
    private View createPoiCard(final Context context, final ScheduleMapItemModel model) {
        if (context != null && model != null) {
            View card = LayoutInflater.from(context).inflate(R.layout.schedule_edit_item_poi_card, null);
            final RoundImageView imageHeader = (RoundImageView) card.findViewById(R.id.schedule_poi_card_image);
            View divider = card.findViewById(R.id.schedule_poi_card_image_cover);
            TextView name = (TextView) card.findViewById(R.id.schedule_poi_card_title);
            TextView price = (TextView) card.findViewById(R.id.schedule_poi_card_price);
            TextView commentCount = (TextView) card.findViewById(R.id.schedule_poi_card_comment_count);
            TextView score = (TextView) card.findViewById(R.id.schedule_poi_card_score);
            TextView navi = (TextView) card.findViewById(R.id.schedule_poi_card_navigation);

            ImageLoaderHelper.displayImage(imageHeader, model.getImgUrl(), new GSImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                }
            });


            name.setText(model.getPoiName());
            commentCount.setText("(" + model.getCommentCount() + "点评)");
            score.setText(model.getCommentScore() + "分");
            // For POI type 9 a suffix is appended to the price unless the description is that one
            // fixed text; other types show it unchanged.
            if (model.getPoiType() == 9 && !model.getPriceDesc().equals("实时计价")) {
                price.setText(model.getPriceDesc() + "起");
            } else {
                price.setText(model.getPriceDesc());
            }
            // Empty price or name hides its view entirely rather than showing a blank line.
            price.setVisibility(TextUtils.isEmpty(model.getPriceDesc()) ? View.GONE : View.VISIBLE);
            name.setVisibility(TextUtils.isEmpty(model.getPoiName()) ? View.GONE : View.VISIBLE);
            // A score that is empty, "0" or "0.0" counts as no score: the score is hidden and the
            // comment count is replaced by a no-reviews text.
            if (TextUtils.isEmpty(model.getCommentScore()) || model.getCommentScore().equals("0") || model.getCommentScore().equals("0.0")) {
                score.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(model.getCommentScore()) || model.getCommentScore().equals("0") || model.getCommentScore().equals("0.0")) {
                commentCount.setText("暂无点评");
            }

            // Delete button: removes the POI from all three lists and refreshes, possibly asking
            // whether to drop an emptied day or the whole plan.
            card.findViewById(R.id.schedule_poi_card_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TraceUtil.write("map_poi_delete");
                    // Guards against a tap after the lists were cleared in onDestroy or emptied.
                    if (poiList == null || poiList.size() == 0) return;
                    // The deletion flow depends on how many POI entries remain (poiOnlyList
                    // holds POI items). With more than one, only this POI goes. With the last one,
                    // deleting it means deleting the whole plan, so the plan is saved as deleted.
                    if (poiOnlyList.size() > 1) {
                        // Indexes are captured before any removal; each list is then cut at its
                        // own index because poiList also holds header entries.
                        final int poiIndex = ScheduleMapUtils.indexOfItem(model, poiList);
                        final int poiOnlyIndex = ScheduleMapUtils.indexOfItem(model, poiOnlyList);
                        final int headerIndex = ScheduleMapUtils.findDayHeaderIndex(model, poiList);
                        final ScheduleMapItemModel itemModel = poiList.get(headerIndex);
                        String day = "DAY" + itemModel.getDayIndex();
                        String message = !TextUtils.isEmpty(itemModel.getDepartDate()) ? "该天无行程啦，要删除该天吗？" : day + "无行程啦," + day
                                + "(含今日备忘)也要删掉吗?";
                        // Counts the POIs under this POI's day; with exactly 1 the day becomes
                        // empty, so the user is asked about removing the day header too.
                        int dayPoiCount = ScheduleMapUtils.getPoisAfter(poiList.get(headerIndex), poiList).size();
                        if (dayPoiCount == 1) {
                            DialogUtil.TwoButtonListener listener = new DialogUtil.TwoButtonListener() {
                                @Override
                                public void onYes() {
                                    // Yes: the POI at poiIndex is removed before the day header at
                                    // headerIndex. The header comes before its POIs, so removing the
                                    // POI first leaves headerIndex still pointing at the header.
                                    allPoiList.remove(ScheduleMapUtils.indexOfExact(itemModel, allPoiList));
                                    // The POI must be looked up in poiList before
                                    // poiList.remove(poiIndex) runs. Example: poiList [X0, H1, P2,
                                    // H3, P4], deleting P4 removes index 4 then 3, leaving [X0,
                                    // H1, P2].
                                    allPoiList.remove(poiList.get(poiIndex));
                                    poiList.remove(poiIndex);
                                    poiOnlyList.remove(poiOnlyIndex);
                                    poiList.remove(headerIndex);
                                    recyclerView.getAdapter().notifyItemRemoved(headerIndex);
                                    selectFirstPoi();
                                    refreshAfterRemoval();

                                }

                                @Override
                                public void onCancel() {
                                    // Declining keeps the now-empty day header and removes only
                                    // the POI.
                                    allPoiList.remove(poiList.get(poiIndex));
                                    poiList.remove(poiIndex);
                                    poiOnlyList.remove(poiOnlyIndex);
                                    selectFirstPoi();
                                    refreshAfterRemoval();
                                }
                            };
                            DialogUtil.createTwoButtonDialog(ScheduleEditBaiduMapActivity.this, message, "是", "否", false, listener).show();
                        } else {
                            // Other POIs remain in this day, so no dialog is needed.
                            allPoiList.remove(poiList.get(poiIndex));
                            poiList.remove(poiIndex);
                            poiOnlyList.remove(poiOnlyIndex);
                            refreshAfterRemoval();
                        }
                    } else {
                        // This is the only POI left: confirming saves the plan as deleted and the
                        // activity closes on success.
                        DialogUtil.createTwoButtonDialog(ScheduleEditBaiduMapActivity.this,
                                getResources().getString(R.string.schedule_edit_map_dialog_message),
                                "确认", "取消",false,
                                new DialogUtil.TwoButtonListener() {
                                    @Override
                                    public void onYes() {
                                        // Removed by object, not index, since the plan is about to
                                        // be saved with an empty day list anyway.
                                        allPoiList.remove(model);
                                        poiList.remove(model);
                                        recyclerView.getAdapter().notifyDataSetChanged();
                                        saveSchedule(true);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                }).show();
                    }
                }
            });

            // Any non-positive latitude or longitude counts as having no coordinates; navigation
            // is shown greyed out and gets no click listener.
            if (model.getBaiduLatLngFromGoogleSystem().latitude <= 0 || model.getBaiduLatLngFromGoogleSystem().longitude <= 0) {
                navi.setText("暂无坐标");
                navi.setTextColor(Color.parseColor("#cccccc"));
            } else {
                navi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TraceUtil.write("map_poi_navigation");
                        // City name is refilled from the location cache only if it was empty at
                        // startup.
                        if (TextUtils.isEmpty(cityName)) {
                            cityName = LocationManager.getCacheLocationCity() == null ? "" : LocationManager.getCacheLocationCity().cityName;
                        }
                        // Navigation starts from the cached device position read in
                        // loadCachedLocation.
                        ScheduleMapUtils.navigateToPoi(ScheduleEditBaiduMapActivity.this, cityName, latitude, longitude, model);
                    }
                });
            }
            card.findViewById(R.id.schedule_poi_card_book_card).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TraceUtil.write("map_poi_guide");
                    ScheduleMapUtils.openPoiDetail(ScheduleEditBaiduMapActivity.this, model);
                }
            });
            // The image cover and the card body both open the POI detail page.
            divider.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TraceUtil.write("map_poi_guide");
                    ScheduleMapUtils.openPoiDetail(ScheduleEditBaiduMapActivity.this, model);
                }
            });
            return card;
        }
        return null;
    }

    /**
     * Moves the pressed state to the first strip entry; poiList must be non-empty and pressedModel
     * non-null. The adapter is refreshed by refreshAfterRemoval, which callers run next.
     */
    private void selectFirstPoi() {
        ScheduleMapItemModel model = poiList.get(0);
        pressedModel.setPressed(false);
        model.setPressed(true);
        pressedModel = model;
    }

    /**
     * Common refresh after a delete: renumbers, redraws the strip and overlays, rebuilds labels
     * and marks the schedule as changed.
     */
    private void refreshAfterRemoval() {
        lastPoiIndex = -1;
        ScheduleMapUtils.assignIndexes(poiList);
        recyclerView.getAdapter().notifyDataSetChanged();
        clearAllOverlaysAndInfoWindow();
        // A pressed day header redraws only that day's POIs; anything else redraws every located
        // item.
        if (pressedModel != null && pressedModel.getViewType() == 2) {
            showPoiOverlays(ScheduleMapUtils.getPoisAfter(pressedModel, poiList));
        } else {
            showPoiOverlays(ScheduleMapUtils.filterGoogleLocatedItems(poiList));
        }

        final Pair<ArrayList<Float>, ArrayList<String>> distancePair =
                ScheduleMapUtils.buildPoiDistanceLabels(poiList);
        // Labels are computed now but applied after 100 ms, together with a scroll to the start,
        // so they match the strip once it has redrawn from position 0.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(0);
                horizontalView.reSetScrollOffsetX();
                horizontalView.setPoiDistanceData(distancePair.first, distancePair.second);
            }
        }, 100);
        hasChanges = true;
    }

    /**
     * Missing cached city becomes an empty string so later isEmpty checks work.
     */
    private void loadCachedLocation() {
        cityName = LocationManager.getCacheLocationCity() == null ? "" : LocationManager.getCacheLocationCity().cityName;
        latitude = LocationManager.getCachedLatitude();
        longitude = LocationManager.getCachedLongitude();
    }

    /**
     * Uses defaults when no map parameters were supplied; scale and zoom controls are always
     * hidden.
     */
    private void applyMapProperties() {

        if (mMapProperties == null) {
            mMapProperties = new CtripBaiduMapParamModel();
        }
        // 缩放手势，双指捏合缩放或双击屏幕放大缩小
        setZoomGestureEnable(mMapProperties.mNeedZoomGestures);
        // 拖动手势，屏幕单指拖拽
        setScrollGesturesEnable(mMapProperties.mNeedScrollGestures);
        // 指南针
        setCompassEnable(mMapProperties.mNeedCompass);

        // 3D 俯视手势
        setOverlookGesturesEnable(mMapProperties.mNeedOverlookGestures);
        // 手势添加旋转
        setRotateGesturesEnable(mMapProperties.mNeedRotateGestures);
        // 显示底图中的POI
        setMapPoiEnable(mMapProperties.mNeedMapPoi);
        // 比例尺设置
        showScaleControl(false);
        // 缩放设置
        showZoomControls(false);
    }

    /**
     * Adds markers, fits the camera to them, and draws a route line only when there are at least
     * two points to connect.
     */
    private void showPoiOverlays(ArrayList<ScheduleMapItemModel> poiList) {
        ScheduleMapUtils.addMarkers(this, poiList, false);

        zoomToFit(poiList);

        if (poiList.size() > 1)
            ScheduleMapUtils.addRoutePolyline(this, ScheduleMapUtils.toBaiduLatLngs(poiList));
    }

    /**
     * Fits the camera around the items: two or more use a bounding span, one centres on it, and an
     * empty list leaves the camera as is.
     */
    private void zoomToFit(ArrayList<ScheduleMapItemModel> items) {
        if (Checker.needBreak(this)) return;
        if (items == null || mBaiduMap == null) {
            return;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (ScheduleMapItemModel model : items) {
            builder.include(model.getBaiduLatLngFromMarsSystem());
        }
        try {
            // Bounds are built from the items' Baidu positions converted from Mars coordinates,
            // matching what moveCameraTo uses for the single-item case.
            if (items.size() > 1) {
                autoZoomToSpan(builder.build(), true);
            } else if (items.size() == 1) {
                moveCameraTo(items.get(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Animates the map centre to the entity's position at the current zoom; null map or entity
     * does nothing.
     */
    public void moveCameraTo(GSMapItemEntity entity) {
        if (mBaiduMap != null && entity != null) {
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(entity.getBaiduLatLngFromMarsSystem());
            mBaiduMap.animateMapStatus(mapStatusUpdate);
        }
    }

    /**
     * Saves the edited plan, or with delete true sends an empty day list, while a non-cancelable
     * loading dialog blocks the screen.
     */
    private void saveSchedule(final boolean delete) {
        final GsCustomDialog loadingDialog = new GsCustomDialog(this, R.layout.gs_dialog_loading, R.style.mCustomAlertDialog);
        loadingDialog.setCancelableDialog(false).setViewIsVisible(R.id.dialog_pic, View.GONE)
                .setTextViewContent(R.id.dialog_text, delete ? "正在删除..." : "正在保存..").show();
        // Each call sends the plan id, the day update list and a fresh random UUID string.
        ModuleManager.getMapSender().saveScheduleEditMapData(new DataEvent<UpdateTravelPlanResponse>() {
            public void onSuccess(Object data) {
                handleSaveResult((UpdateTravelPlanResponse) data);
            }

            public void handleSaveResult(UpdateTravelPlanResponse response) {
                // If this activity is no longer usable, the result is dropped before any UI work.
                if (Checker.needBreak(ScheduleEditBaiduMapActivity.this)) return;
                if (response != null && response.isSuccess) {
                    TraceUtil.write("c_back");
                    Toast.makeText(ScheduleEditBaiduMapActivity.this, delete ? R.string.schedule_delete_success : R.string.schedule_save_success, Toast.LENGTH_SHORT).show();
                    // On success the activity finishes, then shared preferences are written so
                    // other pages can see the change: has_update_map is 1 for an update or 2 for a
                    // delete, plus the plan id.
                    finish();
                    int hasUpdate;
                    if (delete) {
                        hasUpdate = 2;
                        H5Global.h5WebViewCallbackString = "travelPlanListDeleteCallBack";
                    } else {
                        hasUpdate = 1;
                        H5Global.h5WebViewCallbackString = "travelPlanListUpdateCallBack";
                    }
                    PreferencesHelper.getSharedPreferences().edit().putInt("has_update_map", hasUpdate).apply();
                    PreferencesHelper.getSharedPreferences().edit().putInt("package_id", response.travelPlanId).apply();

                } else {
                    Toast.makeText(ScheduleEditBaiduMapActivity.this, delete ? R.string.schedule_delete_failed : R.string.schedule_save_failed, Toast.LENGTH_SHORT).show();
                }
                loadingDialog.dismiss();

            }

            // Network failure keeps the activity open with changes intact, so the user can try
            // leaving again.
            public void onFail(int code, ResponseModel model) {
                loadingDialog.dismiss();
                Toast.makeText(ScheduleEditBaiduMapActivity.this, R.string.schedule_network_error, Toast.LENGTH_SHORT).show();
            }
        }, plantId, delete ? new ArrayList<>() : ScheduleMapUtils.buildDayUpdateInfos(allPoiList),
                UUID.randomUUID().toString(), true);
    }

    /**
     * Handles the tip dismiss button and the title back button; fast repeated taps are ignored.
     */
    @Override
    public void onClick(View v) {
        if (CheckDoubleClick.isFastDoubleClick()) return;
        // Dismissing the tip also stores the flag that hides it on later launches.
        if (v.getId() == R.id.schedule_edit_map_tip_btn) {
            tipView.setVisibility(View.GONE);
            PreferencesHelper.getSharedPreferences().edit().putBoolean("schedule_edit_map_tip_flag", true).apply();
        } else if (v.getId() == R.id.gs_common_title_back) {
            if (hasChanges) {
                saveSchedule(false);
            } else {
                TraceUtil.write("c_back");
                finish();
            }
        }
    }

    /**
     * Strip tap handler: type 1 is a POI card, type 2 a day header, type 3 the header showing
     * every located item.
     */
    @Override
    public void onItemClick(View view, Object object) {
        if (CheckDoubleClick.isFastDoubleClick()) return;
        ScheduleMapItemModel model = (ScheduleMapItemModel) object;
        if (model.getViewType() == 1) {
            // A second tap on the same POI card does nothing until a day or all-days header, or a
            // removal (refreshAfterRemoval), resets lastPoiIndex to -1.
            if (lastPoiIndex == model.getPoiIndex()) return;
            // Finds this POI's day header so the tap can be compared with the currently selected
            // day.
            int headerIndex = ScheduleMapUtils.findDayHeaderIndex(model, poiList);
            // Tapping a POI from another day than the one shown resets the map to all POIs and
            // moves the pressed state to the first entry.
            if (this.dayIndex != 0 && this.dayIndex != poiList.get(headerIndex).getDayIndex()) {
                clearAllOverlaysAndInfoWindow();
                showPoiOverlays(ScheduleMapUtils.filterGoogleLocatedItems(poiList));
                pressedModel.setPressed(false);
                poiAdapter.notifyItemChanged(ScheduleMapUtils.indexOfItem(pressedModel, poiList));
                poiList.get(0).setPressed(true);
                poiAdapter.notifyItemChanged(0);

                pressedModel = poiList.get(0);
            }

            // Set only for the duration of this tap so the card trace is written as a strip tap
            // instead of a map tap.
            fromBottomList = true;
            // A POI without a marker gets a card at the last known position, or the map centre
            // when none is known yet.
            if (model.getMarker() == null) {//没有mars坐标
                if (lastMarsLat == 0) {//默认取地图中心点
                    lastMarsLat = mBaiduMap.getMapStatus().target.latitude;
                    lastMarsLon = mBaiduMap.getMapStatus().target.longitude;
                }
                // The offset is about 0.00001 degrees, e.g. 31.2 becomes 31.20001, so the card
                // does not sit exactly on the previous point.
                double delta = 1e-5;//加一点微小偏移
                model.setMarsLat(lastMarsLat + delta);
                model.setMarsLon(lastMarsLon + delta);

                showPoiCard(model);

                // Coordinates go back to 0 after the card is shown, so the model keeps no position
                // of its own.
                model.setMarsLat(0);
                model.setMarsLon(0);
            } else {
                // Remembered as the fallback position for the next POI that has no marker.
                lastMarsLat = model.getMarsLat();
                lastMarsLon = model.getMarsLon();
                onMarkerClick(model.getMarker());
            }


            // Stored so that a second tap on the same POI is ignored until something resets it.
            lastPoiIndex = model.getPoiIndex();
            fromBottomList = false;

        } else if (model.getViewType() == 2) {
            // Day header: shows only this day's located POIs and makes this header the pressed
            // entry.
            TraceUtil.write("bottom_day");
            lastPoiIndex = -1;//重置上次点击的poi index
            dayIndex = model.getDayIndex();
            // The old pressed entry is cleared only if it belongs to a different day; otherwise
            // the same entry is marked pressed again.
            if (pressedModel != null && pressedModel.getDayIndex() != model.getDayIndex()) {
                pressedModel.setPressed(false);
                poiAdapter.notifyItemChanged(ScheduleMapUtils.indexOfItem(
                        pressedModel, poiList));
            }
            clearAllOverlaysAndInfoWindow();
            showPoiOverlays(ScheduleMapUtils.getLocatedPoisAfter(model, poiList));


            model.setPressed(true);
            poiAdapter.notifyItemChanged(ScheduleMapUtils.indexOfItem(model, poiList));
            pressedModel = model;
        } else if (model.getViewType() == 3) {
            // Same press handling as a day header, but overlays cover every located item in the
            // list.
            TraceUtil.write("bottom_day");
            lastPoiIndex = -1;//重置上次点击的poi index
            dayIndex = model.getDayIndex();
            if (pressedModel != null && pressedModel.getDayIndex() != model.getDayIndex()) {
                pressedModel.setPressed(false);
                poiAdapter.notifyItemChanged(ScheduleMapUtils.indexOfItem(
                        pressedModel, poiList));
            }
            clearAllOverlaysAndInfoWindow();

            model.setPressed(true);
            poiAdapter.notifyItemChanged(ScheduleMapUtils.indexOfItem(model, poiList));
            pressedModel = model;
            showPoiOverlays(ScheduleMapUtils.filterGoogleLocatedItems(poiList));
        }
    }

    /**
     * Hardware back follows the same rule as the title back button: save if anything changed,
     * otherwise just finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The key is always consumed, so the activity closes only through finish, directly
            // here or after a successful save.
            if (hasChanges)
                saveSchedule(false);
            else {
                TraceUtil.write("c_back");
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
