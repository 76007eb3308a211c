/*
 * Shows one trip's points of interest on a Baidu map, with a horizontal list of day headers and
 * POIs under it, and optional hotel and food markers. start() packs the plan id, day index and
 * recommend types into the Intent. initObjects reads them back and builds the data loader around
 * the two callback fields. initView binds the views and sets the filter buttons from
 * recommendTypes, which initObjects must have filled first. onMapLoaded requests the trip POIs and
 * any preset recommendations. The callbacks then fill dayItems, routeItems, hotelItems and
 * foodItems and draw them. List clicks and filter buttons change the shared dayIndex, selectedItem
 * and filter flags, then clear and redraw the overlays.
 */
package ctrip.android.destination.schedule.view.map.baidu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapFragment;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLngBounds;

import ctrip.business.viewmodel.ResponseModel;
import ctrip.android.destination.business.districtEx.GetRecommendInfoForScheduleMapResponse;
import ctrip.android.destination.business.districtEx.GetSchedulePoiInfoForScheduleMapResponse;
import ctrip.android.destination.core.location.LocationManager;
import ctrip.android.destination.schedule.R;
import ctrip.android.destination.schedule.view.map.helper.ScheduleMapUtils;
import ctrip.android.destination.schedule.view.map.listener.OnItemClickListener;
import ctrip.android.destination.schedule.view.map.baidu.loader.ScheduleMapDataLoader;
import ctrip.android.destination.schedule.view.map.baidu.loader.ScheduleMapDataSource;
import ctrip.android.destination.schedule.view.map.baidu.models.ScheduleMapItemModel;
import ctrip.android.destination.view.gshome.mvp.subviews.RoundImageView;
import ctrip.android.destination.view.map.GSMapItemEntity;
import ctrip.android.destination.view.support.Checker;
import ctrip.android.destination.view.support.callback.ICallBack;
import ctrip.android.destination.view.support.imageload.GSImageLoadingListener;
import ctrip.android.destination.view.support.imageload.ImageLoaderHelper;
import ctrip.android.destination.view.util.GSDeviceHelper;
import ctrip.android.destination.view.util.TraceUtil;
import ctrip.business.map.CtripBaiduMapBaseActivity;
import ctrip.business.map.CtripBaiduMapParamModel;
import ctrip.business.map.CtripLatLng;
import ctrip.business.map.CtripMarker;
import ctrip.base.core.util.CheckDoubleClick;

import java.util.ArrayList;

public class ScheduleBaiduMapActivity extends CtripBaiduMapBaseActivity implements View.OnClickListener, OnItemClickListener {

    private ScheduleEditMapHorizontalView horizontalView;
    private RecyclerView recyclerView;
    private View filterContainer;
    private ImageView hotelButton;
    private ImageView foodButton;
    private ScheduleMapAdapter adapter;
    /**
     * Builds requests and hands their results to dayPoiCallBack and recommendCallBack; it also
     * removes a list's markers when a filter is switched off or reset.
     */
    private ScheduleMapDataSource presenter;

    /**
     * The item whose marker icon is highlighted; onMarkerClick resets its icon when a different
     * marker is picked.
     */
    private ScheduleMapItemModel lastMarkerItem;
    /**
     * The list item shown as pressed; it is un-pressed and its adapter row refreshed when another
     * day header is chosen.
     */
    private ScheduleMapItemModel selectedItem;
    /**
     * These flags match the hotel and food button images; reapplyFilters reloads whichever ones
     * are on for the current dayIndex.
     */
    private boolean hotelFilterOn = false;
    private boolean foodFilterOn = false;

    private int plantId;
    /**
     * Zero, the Intent default, means no particular day; a day-header click replaces it, and it is
     * passed to every recommendation request.
     */
    private int dayIndex;
    /**
     * An empty default, so the length checks in initView and onMapLoaded work when the extra is
     * missing; for example "hotel|restaurant" gives length 2 and turns both filters on.
     */
    private String[] recommendTypes = new String[0];


    /**
     * The full list shown in the adapter; routeItems is the subset currently drawn as markers and
     * a route line.
     */
    private ArrayList<ScheduleMapItemModel> dayItems;
    private ArrayList<ScheduleMapItemModel> routeItems;
    private ArrayList<ScheduleMapItemModel> hotelItems;
    private ArrayList<ScheduleMapItemModel> foodItems;

    /**
     * Cached at start-up and passed to navigation; cityName is refilled lazily if it is still
     * empty when navigation is tapped.
     */
    private String cityName;
    private double latitude;
    private double longitude;
    /**
     * The POI index of the last POI row tapped; -1 means none, so the next POI tap is always
     * handled.
     */
    private double lastPoiIndex = -1;


    // 行程POI数据回调
    private ICallBack<ResponseModel, GetSchedulePoiInfoForScheduleMapResponse> dayPoiCallBack = new
            ICallBack<ResponseModel, GetSchedulePoiInfoForScheduleMapResponse>() {
                @Override
                public void success(ResponseModel responseModel, GetSchedulePoiInfoForScheduleMapResponse response) {
                    handleDayPoiResponse(responseModel, response);
                }

                // Does nothing unless the response has at least one day. It builds the items, and
                // routeItems starts as every located item. With dayIndex 0, the first item is
                // pressed, and a one-day trip also shows the filters and sets dayIndex to 1.
                // Otherwise the matching day item is pressed and the route runs from that day
                // onward. If no day item matches, the full route stays and nothing is pressed.
                public void handleDayPoiResponse(ResponseModel responseModel, GetSchedulePoiInfoForScheduleMapResponse
                        response) {
                    if (response != null && response.dayInfosList.size() > 0) {
                        dayItems = ScheduleMapUtils.buildPoiMapItems(response, -1).first;
                        routeItems = ScheduleMapUtils.filterGoogleLocatedItems(dayItems);

                        // 如果行程只有一天，默认显示UI层面过滤酒店美食
                        ArrayList<ScheduleMapItemModel> dayHeaders = ScheduleMapUtils.filterDayItems(dayItems);
                        if (dayIndex == 0) {
                            if (dayHeaders.size() == 1) {
                                dayIndex = 1;
                                filterContainer.setVisibility(View.VISIBLE);
                            }
                            ScheduleMapItemModel scheduleMapItemModel = dayItems.get(0);
                            scheduleMapItemModel.setPressed(true);
                            selectedItem = scheduleMapItemModel;
                        } else {
                            ScheduleMapItemModel currentModel = ScheduleMapUtils.findDayItem(dayIndex, dayItems);
                            if (currentModel != null) {
                                currentModel.setPressed(true);
                                selectedItem = currentModel;
                                routeItems = ScheduleMapUtils.getLocatedPoisAfter(currentModel, dayItems);
                            }
                        }
                        // The adapter gets the whole list before drawing, so later indexOfItem
                        // lookups match its rows.
                        adapter.setData(dayItems, null);
                        adapter.notifyDataSetChanged();
                        // Distance labels and the route are computed in a task queued on the
                        // RecyclerView, so they run after this callback returns.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                Pair<ArrayList<Float>, ArrayList<String>> pairResult =
                                        ScheduleMapUtils.buildPoiDistanceLabels(dayItems);

                                horizontalView.setPoiDistanceData(pairResult.first, pairResult.second);
                                showRoute(routeItems);
                            }
                        });
                    }
                }

                @Override
                public void fail(ResponseModel responseModel) {
                    handleFailure(responseModel);
                }

                // Failures are ignored: the map stays empty and the list unchanged.
                public void handleFailure(ResponseModel responseModel) {
                }
            };

    // 加载酒店或美食
    private ICallBack<Object, GetRecommendInfoForScheduleMapResponse> recommendCallBack = new
            ICallBack<Object, GetRecommendInfoForScheduleMapResponse>() {
                @Override
                public void success(Object type, GetRecommendInfoForScheduleMapResponse getRecommendInfoForScheduleMapResponse) {
                    handleRecommendResponse(type, getRecommendInfoForScheduleMapResponse);
                }

                // Each response replaces the previous list for its type. Markers are added only
                // for the recommendations, but the zoom fits them merged with routeItems, so the
                // current route stays in view. The tag must be an Integer, or the cast throws.
                public void handleRecommendResponse(Object type, GetRecommendInfoForScheduleMapResponse
                        getRecommendInfoForScheduleMapResponse) {
                    // The type is the request tag passed to loadRecommendInfo. Here 2 means hotels and
                    // 4 means food; any other value is ignored.
                    int typeInt = (int) type;
                    // 酒店
                    if (typeInt == 2) {
                        hotelItems = ScheduleMapUtils.buildRecommendItems(typeInt,
                                getRecommendInfoForScheduleMapResponse, -1);
                        // On an empty result no markers are added and the map is not moved, but
                        // the stored list is still replaced.
                        if (hotelItems.size() > 0) {
                            showFilteredRoute(hotelItems, ScheduleMapUtils.mergeItems(hotelItems, routeItems));
                        }
                    } else if (typeInt == 4) {
                        foodItems = ScheduleMapUtils.buildRecommendItems(typeInt, getRecommendInfoForScheduleMapResponse, -1);
                        if (foodItems.size() > 0) {
                            showFilteredRoute(foodItems, ScheduleMapUtils.mergeItems(foodItems, routeItems));
                        }
                    }
                }

                // A failed request leaves the filter button showing "on" with no markers.
                @Override
                public void fail(Object o) {
                }
            };


    /**
     * The extra keys must match those read in initObjects; a null recommendType becomes an empty
     * recommendTypes array.
     */
    public static void start(Context context, int plantId, int dayIndex, String recommendType) {
        if (context != null) {
            Intent intent = new Intent(context, ScheduleBaiduMapActivity.class);
            intent.putExtra("plantId", plantId);
            intent.putExtra("dayIndex", dayIndex);
            intent.putExtra("recommendType", recommendType);
            context.startActivity(intent);
        }
    }

    /**
     * Missing int extras fall back to 0. The loader is created here, so onMapLoaded and every
     * click handler depend on this having run.
     */
    public void initObjects() {
        Intent intent = getIntent();
        if (intent != null) {
            plantId = intent.getIntExtra("plantId", 0);
            dayIndex = intent.getIntExtra("dayIndex", 0);
            String recommendType = intent.getStringExtra("recommendType");
            if (!TextUtils.isEmpty(recommendType)) {
                // The pipe is escaped because split takes a regular expression, and a bare "|"
                // would split between every character.
                recommendTypes = recommendType.split("\\|");
            }
        }
        presenter = new ScheduleMapDataLoader(this, dayPoiCallBack, recommendCallBack);
        loadCacheLocation();
        PageCode = "route_map";
    }

    public void initView() {
        setContentView(R.layout.activity_schedule_map_baidu);


        // 获取MapView实例
        mMapView = ((MapFragment) getFragmentManager().findFragmentById(R.id.baidu_mapfragment)).getMapView();
        filterContainer = findViewById(R.id.filter_container);
        horizontalView = (ScheduleEditMapHorizontalView) findViewById(R.id.mapRecyclerViewContainer);
        hotelButton = (ImageView) findViewById(R.id.hotel_btn);
        foodButton = (ImageView) findViewById(R.id.restaurant_btn);
        // The RecyclerView comes from the custom view, not from the layout, so the adapter and
        // scroll listener are attached to that instance.
        recyclerView = horizontalView.mRecyclerView;
        adapter = new ScheduleMapAdapter(this, null);
        recyclerView.setAdapter(adapter);
        hotelButton.setOnClickListener(this);
        foodButton.setOnClickListener(this);
        findViewById(R.id.top_left_back).setOnClickListener(this);
        adapter.setItemClickListener(this);
        // Feeds each horizontal scroll delta to the container so the distance labels it draws move
        // with the list.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                horizontalView.updateScrollOffsetX(dx);
                horizontalView.invalidate();
            }
        });

        // 自定义控制filter显示
        switch (recommendTypes.length) {
            // With no types the filters are hidden. With one type, a known value turns on its
            // button, and an unknown value hides the filters only when dayIndex is 0. With two
            // types both buttons turn on, whatever the values are. Any other count leaves the
            // layout's visibility and both flags off.
            case 0:
                filterContainer.setVisibility(View.GONE);
                break;
            case 1:
                filterContainer.setVisibility(View.VISIBLE);
                switch (recommendTypes[0]) {
                    case "hotel":
                        hotelFilterOn = true;
                        hotelButton.setImageResource(R.drawable.schedule_map_filter_on);
                        break;
                    case "restaurant":
                        foodFilterOn = true;
                        foodButton.setImageResource(R.drawable.schedule_map_filter_on);
                        break;
                    default:
                        if (dayIndex == 0) {
                            filterContainer.setVisibility(View.GONE);
                        }
                }
                break;
            case 2:
                filterContainer.setVisibility(View.VISIBLE);
                hotelFilterOn = true;
                foodFilterOn = true;
                hotelButton.setImageResource(R.drawable.schedule_map_filter_on);
                foodButton.setImageResource(R.drawable.schedule_map_filter_on);
                break;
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dayItems = null;
        hotelItems = null;
        hotelItems = null;
        routeItems = null;
    }

    /**
     * 地图加载完成回调
     */
    @Override
    public void onMapLoaded() {
        // Requests start only once the map is ready, so their markers have a map to go on. The POI
        // request always passes 0 rather than dayIndex. Recommendations follow the same mapping as
        // initView: two types load both, "hotel" loads 2 and "restaurant" loads 4. An unknown
        // single value loads nothing.
        super.onMapLoaded();
        applyMapProperties();
        // This is only the starting zoom; zoomToItems changes it once the route or recommendations
        // are drawn.
        setMapZoom(17);
        presenter.loadPoiInfo(plantId, 0);
        if (recommendTypes.length == 2) {
            presenter.loadRecommendInfo(2, dayIndex, plantId);
            presenter.loadRecommendInfo(4, dayIndex, plantId);
        } else if (recommendTypes.length > 0 && recommendTypes[0].equals("hotel")) {
            presenter.loadRecommendInfo(2, dayIndex, plantId);
        } else if (recommendTypes.length > 0 && recommendTypes[0].equals("restaurant")) {
            presenter.loadRecommendInfo(4, dayIndex, plantId);
        }
    }

    /**
     * @param marker 被点的的Marker
     */
    @Override
    public void onMarkerClick(CtripMarker marker) {
        // The model is read back from the marker's extras under the key the markers were created
        // with. The previous marker's icon is reset only when a different item is tapped, so
        // tapping the same marker again keeps it highlighted.
        super.onMarkerClick(marker);
        if (marker != null) {
            Bundle markerExtras = marker.getExtraInfo();
            if (markerExtras != null) {
                ScheduleMapItemModel scheduleMapItemModel = (ScheduleMapItemModel) markerExtras.getParcelable("KEY_MARKER_PARAM");
                if (lastMarkerItem != null && !lastMarkerItem.equals(scheduleMapItemModel)) {
                    ScheduleMapUtils.updateMarkerIcon(this, lastMarkerItem, false);
                }
                showInfoWindow(scheduleMapItemModel);
                // The call centres the map on the marker and keeps the current zoom level.
                moveToItem(scheduleMapItemModel);
                ScheduleMapUtils.updateMarkerIcon(this, scheduleMapItemModel, true);
                lastMarkerItem = scheduleMapItemModel;
            }
        }

    }

    /**
     * 显示marker的infowindow
     */
    private void showInfoWindow(ScheduleMapItemModel scheduleMapItemModel) {
        if (scheduleMapItemModel != null) {
            // The anchor uses Baidu coordinates, and the vertical offset is 40 dp converted to
            // pixels and negated.
            addInfoWindow(createInfoWindowView(this, scheduleMapItemModel),
                    scheduleMapItemModel.getCtripLatLngFromBaiduSystem(),
                    -GSDeviceHelper.getPixelFromDip(40F), null);
        }
    }

    /**
     * Tapping empty map space only closes an open info window; markers and the route stay.
     */
    public void onMapClick(CtripLatLng latLng) {
        if (isInfoWindowShown()) {
            hideInfoWindow();
        }
    }


    @SuppressLint("SetTextI18n")
    private View createInfoWindowView(final Context context, final ScheduleMapItemModel model) {
        // Returns null when the context or model is null.
        View infoWindowsView = null;
        if (context == null
                || model == null) {
            return infoWindowsView;
        }
        infoWindowsView = LayoutInflater.from(context).inflate(R.layout.schedule_poi_map_info_window, null);
        RoundImageView imageView = (RoundImageView) infoWindowsView.findViewById(R.id.schedule_poi_map_info_window_image);
        ImageLoaderHelper.displayImage(imageView, model.getImgUrl(), new GSImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
            }
        });
        View imageLayout = infoWindowsView.findViewById(R.id.schedule_poi_map_info_window_image_layout);
        TextView nameView = (TextView) infoWindowsView.findViewById(R.id.schedule_poi_map_info_window_name);
        TextView priceView = (TextView) infoWindowsView.findViewById(R.id.schedule_poi_map_info_window_price);
        TextView commentCountView = (TextView) infoWindowsView.findViewById(R.id.schedule_poi_map_info_window_comment_count);
        TextView commentScoreView = (TextView) infoWindowsView.findViewById(R.id.schedule_poi_map_info_window_comment_score);
        nameView.setText(model.getPoiName());
        commentCountView.setText("(" + model.getCommentCount() + "点评)");
        commentScoreView.setText(model.getCommentScore() + "分");

        // The start-price suffix is added only for POI type 9 whose description is not that one
        // fixed text. The visibility check below tests the raw description, so an empty
        // description hides the field even when the text would be the suffix alone.
        if (model.getPoiType() == 9
                && !model.getPriceDesc().equals("实时计价")) {
            priceView.setText(model.getPriceDesc() + "起");
        } else {
            priceView.setText(model.getPriceDesc());
        }
        priceView.setVisibility(TextUtils.isEmpty(model.getPriceDesc()) ? View.GONE : View.VISIBLE);
        nameView.setVisibility(TextUtils.isEmpty(model.getPoiName()) ? View.GONE : View.VISIBLE);
        // A score of "", "0" or "0.0" counts as unrated: the score is hidden and the count text is
        // replaced by a placeholder.
        if (TextUtils.isEmpty(model.getCommentScore())
                || model.getCommentScore().equals("0")
                || model.getCommentScore().equals("0.0")) {
            commentScoreView.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(model.getCommentScore())
                || model.getCommentScore().equals("0")
                || model.getCommentScore().equals("0.0")) {
            commentCountView.setText("暂无点评");
        }
        infoWindowsView.findViewById(R.id.schedule_poi_map_info_window_bottom_line).setVisibility(View.GONE);
        infoWindowsView.findViewById(R.id.schedule_poi_map_info_window_go_nav)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TraceUtil.write("map_poi_navigation");
                        // Coordinates come from loadCacheLocation at start-up and are not
                        // refreshed here; only an empty city name is re-read from the cache.
                        if (TextUtils.isEmpty(cityName)) {
                            cityName = LocationManager.getCacheLocationCity() == null ?
                                    "" : LocationManager.getCacheLocationCity().cityName;
                        }
                        ScheduleMapUtils.navigateToPoi(ScheduleBaiduMapActivity.this,
                                cityName,
                                latitude, longitude, model);
                    }
                });
        infoWindowsView.findViewById(R.id.schedule_poi_map_info_window_see_detail)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TraceUtil.write("map_poi_guide");
                        ScheduleMapUtils.openPoiDetail(ScheduleBaiduMapActivity.this, model);
                    }
                });
        // The image area opens the same detail page as the see-detail button and logs the same
        // trace key.
        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TraceUtil.write("map_poi_guide");
                ScheduleMapUtils.openPoiDetail(ScheduleBaiduMapActivity.this, model);
            }
        });
        return infoWindowsView;
    }

    /**
     * 在地图上添加路线图
     */
    private void showRoute(ArrayList<ScheduleMapItemModel> scheduleMapItemModels) {
        // Markers are added and the view zoomed first. A polyline is drawn only with at least two
        // points, since a single POI has no segment.
        ScheduleMapUtils.addMarkers(this, scheduleMapItemModels, false);
        zoomToItems(scheduleMapItemModels);
        if (scheduleMapItemModels.size() > 1) {
            ScheduleMapUtils.addRoutePolyline(this, ScheduleMapUtils.toBaiduLatLngs(scheduleMapItemModels));
        }
    }

    /**
     * Only the recommendation items get markers and no line is drawn; the zoom uses the merged
     * list, so the route keeps its own markers and stays in frame.
     */
    private void showFilteredRoute(ArrayList<ScheduleMapItemModel> scheduleMapItemModels,
                                   ArrayList<ScheduleMapItemModel> afterFilter) {
        ScheduleMapUtils.addMarkers(this, scheduleMapItemModels, false);
        zoomToItems(afterFilter);
    }

    /**
     * 缩放到包含所有Marker的视图
     */
    private void zoomToItems(ArrayList<ScheduleMapItemModel> mapItemEntityList) {
        // Returns early when Checker.needBreak is true for this activity, when the list is null,
        // or when the map is not ready.
        if (Checker.needBreak(this) || mapItemEntityList == null || mBaiduMap == null) {
            return;
        }
        // Every item's converted point goes into the bounds. Two or more items fit the span,
        // exactly one is centred at the current zoom, and an empty list leaves the map as it is.
        // Exceptions from building or applying the bounds are printed and swallowed.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (GSMapItemEntity gsMapItemEntity : mapItemEntityList) {
            builder.include(gsMapItemEntity.getBaiduLatLngFromMarsSystem());
        }
        try {
            if (mapItemEntityList.size() > 1) {
                autoZoomToSpan(builder.build(), true);
            } else if (mapItemEntityList.size() == 1){
                moveToItem(mapItemEntityList.get(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将点移动到地图中心点
     */
    private void moveToItem(GSMapItemEntity gsMapItemEntity) {
        // The update passes the map's current zoom, so only the centre changes, with animation.
        if (mBaiduMap != null && gsMapItemEntity != null) {
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(gsMapItemEntity.
                    getBaiduLatLngFromMarsSystem(), mBaiduMap.getMapStatus().zoom);
            mBaiduMap.animateMapStatus(update);
        }
    }


    /**
     * 根据mMapProperties中的属性设置地图
     */
    private void applyMapProperties() {
        // A missing properties object is replaced with a fresh CtripBaiduMapParamModel and its
        // defaults; the scale and zoom controls are hidden in every case.
        if (mMapProperties == null) {
            mMapProperties = new CtripBaiduMapParamModel();
        }
        setZoomGestureEnable(mMapProperties.mNeedZoomGestures);
        setScrollGesturesEnable(mMapProperties.mNeedScrollGestures);
        setCompassEnable(mMapProperties.mNeedCompass);
        setOverlookGesturesEnable(mMapProperties.mNeedOverlookGestures);
        setRotateGesturesEnable(mMapProperties.mNeedRotateGestures);
        setMapPoiEnable(mMapProperties.mNeedMapPoi);
        showScaleControl(false);
        showZoomControls(false);
    }


    /**
     * 加载缓存城市信息及经纬度
     */
    private void loadCacheLocation() {
        // Falls back to an empty city name when no city is cached; the coordinates come straight
        // from the cache.
        cityName = LocationManager.getCacheLocationCity() == null ?
                "" : LocationManager.getCacheLocationCity().cityName;
        latitude = LocationManager.getCachedLatitude();
        longitude = LocationManager.getCachedLongitude();
    }

    /**
     * 重新恢复用户选择的过滤选项
     */
    private void reapplyFilters() {
        // Called when a day header is tapped, after dayIndex is updated, so the recommendations
        // are requested for the new day.
        if (hotelFilterOn) {
            presenter.loadRecommendInfo(2, dayIndex, plantId);
        }
        if (foodFilterOn) {
            presenter.loadRecommendInfo(4, dayIndex, plantId);
        }
    }

    /**
     * 酒店、美食过滤按钮及返回按钮的点击事件
     *
     * @param v 被点击的控件
     */
    @Override
    public void onClick(View v) {
        // One fast-double-click guard covers all three buttons.
        if (CheckDoubleClick.isFastDoubleClick()) return;
        // Switching on only sends a request, and the markers appear when recommendCallBack runs.
        // Switching off removes the markers of the last loaded list for that type. Any open info
        // window is closed first in both cases.
        if (v.getId() == R.id.hotel_btn) {
            TraceUtil.write("c_hotel");
            if (isInfoWindowShown()) {
                hideInfoWindow();
            }
            if (!hotelFilterOn) {
                hotelFilterOn = true;
                hotelButton.setImageResource(R.drawable.schedule_map_filter_on);
                presenter.loadRecommendInfo(2, dayIndex, plantId);
            } else {
                hotelFilterOn = false;
                hotelButton.setImageResource(R.drawable.schedule_map_filter_off);
                presenter.removeMarkers(hotelItems);
            }
        } else if (v.getId() == R.id.restaurant_btn) {
            TraceUtil.write("c_food");
            if (isInfoWindowShown()) {
                hideInfoWindow();
            }
            if (!foodFilterOn) {
                foodFilterOn = true;
                foodButton.setImageResource(R.drawable.schedule_map_filter_on);
                presenter.loadRecommendInfo(4, dayIndex, plantId);
            } else {
                foodFilterOn = false;
                foodButton.setImageResource(R.drawable.schedule_map_filter_off);
                presenter.removeMarkers(foodItems);
            }
        } else if (v.getId() == R.id.top_left_back) {
            TraceUtil.write("c_back");
            finish();
        }
    }

    /**
     * recycler view点击事件
     */
    @Override
    public void onItemClick(final View v, Object object) {
        // The object is cast directly, so the adapter must only pass ScheduleMapItemModel items.
        // The three view types are handled separately below.
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        ScheduleMapItemModel scheduleMapItemModel = (ScheduleMapItemModel) object;
        // Handled only when the POI index differs from the last one, so tapping the same POI twice
        // does nothing. If the POI's day header differs from dayIndex, the map resets to the full
        // trip first: filters off and hidden, overlays and recommendation markers removed, every
        // located item drawn, and the first row pressed. The POI is then treated as a marker tap.
        if (scheduleMapItemModel.getViewType() == 1) {
            if (lastPoiIndex != scheduleMapItemModel.getPoiIndex()) {
                // The header index is used right away with dayItems.get, so findDayHeaderIndex
                // must return a valid position.
                int index = ScheduleMapUtils.findDayHeaderIndex(scheduleMapItemModel, dayItems);
                if (dayIndex != dayItems.get(index).getDayIndex()) {
                    if (filterContainer.getVisibility() == View.VISIBLE) {
                        filterContainer.setVisibility(View.GONE);
                    }
                    hotelFilterOn = false;
                    foodFilterOn = false;
                    clearAllOverlaysAndInfoWindow();
                    presenter.removeMarkers(hotelItems);
                    presenter.removeMarkers(foodItems);
                    routeItems = ScheduleMapUtils.filterGoogleLocatedItems(dayItems);
                    showRoute(routeItems);
                    if (selectedItem != null) {
                        selectedItem.setPressed(false);
                        adapter.notifyItemChanged(ScheduleMapUtils.indexOfItem(selectedItem, dayItems));
                    }
                    dayItems.get(0).setPressed(true);
                    adapter.notifyItemChanged(0);
                    selectedItem = dayItems.get(0);
                }
                // Reuses the marker tap path, so the list tap also resets the previous icon, opens
                // the info window and centres the map.
                onMarkerClick(scheduleMapItemModel.getMarker());
                lastPoiIndex = scheduleMapItemModel.getPoiIndex();
            }


        } else if (scheduleMapItemModel.getViewType() == 2) {
            // Resetting lastPoiIndex lets the next POI tap run even if it is the POI tapped last.
            lastPoiIndex = -1;
            if (selectedItem != null && selectedItem.getDayIndex() != scheduleMapItemModel.getDayIndex()) {
                selectedItem.setPressed(false);
                adapter.notifyItemChanged(ScheduleMapUtils.indexOfItem(selectedItem, dayItems));
            }

            if (filterContainer.getVisibility() == View.GONE) {
                filterContainer.setVisibility(View.VISIBLE);
            }
            // The buttons are redrawn from the flags, which a type 1 or type 3 reset may have
            // cleared.
            foodButton.setImageResource(foodFilterOn ? R.drawable.schedule_map_filter_on :
                    R.drawable.schedule_map_filter_off
            );
            hotelButton.setImageResource(hotelFilterOn ? R.drawable.schedule_map_filter_on :
                    R.drawable.schedule_map_filter_off
            );
            // dayIndex must change before reapplyFilters, which reads it for the new requests.
            dayIndex = scheduleMapItemModel.getDayIndex();
            reapplyFilters();
            clearAllOverlaysAndInfoWindow();
            // The route starts at this header, and its row is pressed and becomes selectedItem.
            routeItems = ScheduleMapUtils.getLocatedPoisAfter(scheduleMapItemModel, dayItems);
            showRoute(routeItems);
            scheduleMapItemModel.setPressed(true);
            adapter.notifyItemChanged(ScheduleMapUtils.indexOfItem(scheduleMapItemModel, dayItems));
            selectedItem = scheduleMapItemModel;


        } else if (scheduleMapItemModel.getViewType() == 3) {
            // Resets to the full trip like the cross-day case of a POI tap, but dayIndex keeps its
            // old value and this row, not the first, becomes pressed.
            lastPoiIndex = -1;
            if (selectedItem != null && selectedItem.getDayIndex() != scheduleMapItemModel.getDayIndex()) {
                selectedItem.setPressed(false);
                adapter.notifyItemChanged(ScheduleMapUtils.indexOfItem(selectedItem, dayItems));
            }
            if (filterContainer.getVisibility() == View.VISIBLE) {
                filterContainer.setVisibility(View.GONE);
            }
            hotelFilterOn = false;
            foodFilterOn = false;
            clearAllOverlaysAndInfoWindow();
            scheduleMapItemModel.setPressed(true);
            adapter.notifyItemChanged(ScheduleMapUtils.indexOfItem(scheduleMapItemModel, dayItems));
            routeItems = ScheduleMapUtils.filterGoogleLocatedItems(dayItems);
            showRoute(routeItems);
            presenter.removeMarkers(hotelItems);
            presenter.removeMarkers(foodItems);
            selectedItem = scheduleMapItemModel;
        }
    }
}
