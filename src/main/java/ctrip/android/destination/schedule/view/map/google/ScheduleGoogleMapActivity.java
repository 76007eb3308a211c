/*
 * Shows a travel plan's POIs on a map that runs in a WebView page, with a horizontal strip of day
 * and POI cards underneath. onCreate reads the plan from the intent, and loadPoiData builds the
 * card lists. After a delay, loadPoiData registers MapJsBridge as "gs_map" and loads the page. The
 * page then calls back into the bridge to set up the map, report centre and radius, and pass on
 * marker and info-window taps. Drawing goes the other way: helper methods post codes 101–108 to
 * the UI-thread handler, which turns each one into an executeJS call on the page object
 * gs_map_native_mark. Deletions and card drags change dayPoiList, allPoiList and dayModels and set
 * edited, and closing with edits saves the plan through saveTravelPlan.
 */
package ctrip.android.destination.schedule.view.map.google;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

import ctrip.business.viewmodel.ResponseModel;
import ctrip.android.destination.business.districtEx.GetRecommendInfoForScheduleMapResponse;
import ctrip.android.destination.business.districtEx.GetSchedulePoiInfoForScheduleMapResponse;
import ctrip.android.destination.business.districtEx.UpdateTravelPlanResponse;
import ctrip.android.destination.schedule.R;
import ctrip.android.destination.schedule.view.map.helper.ScheduleMapUtils;
import ctrip.android.destination.schedule.view.map.helper.CardTouchCallback;
import ctrip.android.destination.schedule.view.map.listener.OnItemClickListener;
import ctrip.android.destination.schedule.view.map.baidu.ScheduleEditMapHorizontalView;
import ctrip.android.destination.schedule.view.map.baidu.ScheduleMapAdapter;
import ctrip.android.destination.schedule.view.map.baidu.loader.ScheduleMapDataLoader;
import ctrip.android.destination.schedule.view.map.baidu.loader.ScheduleMapDataSource;
import ctrip.android.destination.schedule.view.map.baidu.models.ScheduleMapItemModel;
import ctrip.android.destination.sender.destination.core.DataEvent;
import ctrip.android.destination.sender.destination.help.PreferencesHelper;
import ctrip.android.destination.sender.destination.inter.ModuleManager;
import ctrip.android.destination.view.base.GSBaseActivity;
import ctrip.android.destination.view.support.Checker;
import ctrip.android.destination.view.support.callback.ICallBack;
import ctrip.android.destination.view.util.DialogUtil;
import ctrip.android.destination.view.util.TraceUtil;
import ctrip.android.destination.view.widget.dialog.GSCommonProgressDialog;
import ctrip.android.destination.view.widget.dialog.GsCustomDialog;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.util.H5Global;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Stack;
import java.util.UUID;

import org.json.JSONException;

/**
 * Implements OnItemClickListener so that card taps from cardAdapter arrive at onItemClick.
 */
public class ScheduleGoogleMapActivity extends GSBaseActivity implements OnItemClickListener {

    /**
     * Registered as window.gs_map in loadPoiData; the page's scripts call these methods by name.
     * WebView runs JavascriptInterface methods on a background thread, so each method that touches
     * views or lists moves the work to the UI thread, through recyclerView.post, runOnUiThread or
     * handler.
     */
    private class MapJsBridge extends H5Plugin {

        public MapJsBridge() {
        }

        /**
         * Called by the page once it has loaded. It passes gs_initGoogleMap an object with three
         * parts: a ready callback, two map event handlers and the start options. The ready
         * callback stores the map object as window.gs_map_native_mark, which every later handler
         * command uses, and then calls back into addmarker and setCenter. lat and lng are set in
         * loadPoiData before the bridge is registered; when there are no POIs they stay 0.0.
         */
        @JavascriptInterface
        @SuppressLint("NewApi")
        public void initgooglemap() {
            // The object is a JavaScript literal, not JSON, because its keys are unquoted and it
            // holds functions. JavaScript treats the U+00A0 padding as whitespace, so the padding
            // does not change the object.
            String obj = new StringBuilder("{")
                    .append("callback:function(obj){                       window.gs_map_native_mark = obj;                       console.log('hahahahah');                       window.gs_map.addmarker();                       window.gs_map_native_mark.getCenter(function(obj){window.gs_map.setCenter(JSON.stringify(obj));});                       },")
                    .append("\u00a0 \u00a0 \u00a0 \u00a0 mapEvents:{\u00a0 \u00a0 \u00a0 \u00a0 \u00a0 \u00a0 markerClick:function(obj){console.log(obj);window.gs_map.markerclick(JSON.stringify(obj));},")
                    .append("\u00a0 \u00a0 \u00a0 \u00a0 \u00a0 \u00a0 mapMoved:function(){                                console.log(\"map moved\");                                window.gs_map_native_mark.getScreenMapRadius( function(val){window.gs_map.setRadius(val);} );                                 window.gs_map_native_mark.getCenter(function(obj){window.gs_map.setCenter(JSON.stringify(obj));});                               }")
                    .append("\u00a0 \u00a0 \u00a0 \u00a0 },")
                    .append("\u00a0 \u00a0 \u00a0 \u00a0 mapOperation:{")
                    .append("\u00a0 \u00a0 \u00a0 \u00a0 \u00a0 \u00a0 zoom:16,            type:").append(_TYPE_ALL).append(",")
                    .append("\u00a0 \u00a0 \u00a0 \u00a0 \u00a0 \u00a0 lat:")
                    .append(lat)
                    .append(",")
                    .append("\u00a0 \u00a0 \u00a0 \u00a0 \u00a0 \u00a0 lng:")
                    .append(lng)
                    .append("}")
                    .append(" }").toString();

            // Sends the literal unquoted as the argument, so the page receives real functions and
            // not a string.
            mapFragment.mWebView.executeJS("gs_initGoogleMap(" + obj + ");");
        }

        @JavascriptInterface
        public void setRadius(String obj) {
            Log.d("gs_map", "setRadius()");
            try {
                radius = Float.parseFloat(obj);
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public void nav(String query) {

        }

        @JavascriptInterface
        public void addmarker() {
            Log.d("gs_map", "addmarker()");
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    Pair<ArrayList<Float>, ArrayList<String>> pair = ScheduleMapUtils.buildPoiDistanceLabels(dayPoiList);
                    horizontalView.setPoiDistanceData(pair.first, pair.second);
                    refreshMapMarkers(ScheduleMapUtils.filterGoogleLocatedItems(dayPoiList));
                    // For example, sortTypes {"hotel"} checks the hotel box and calls
                    // loadRecommendInfo(2, dayIndex, planId).
                    applySortFilter();
                }
            });
        }

        @JavascriptInterface
        public void setCenter(String obj) {
            Log.d("gs_map", "setCenter()");
            try {
                org.json.JSONObject jObj = new org.json.JSONObject(obj);
                centerLat = jObj.getDouble("lat");
                centerLng = jObj.getDouble("lng");
                if (centerPending) {
                    mHandler.sendEmptyMessage(1);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void markerclick(String obj) {
            Log.d("gs_map", "markerclick()");
            if (mapType == 1) {
                TraceUtil.write("map_poi_card");
            }

            try {
                org.json.JSONObject jObj = new org.json.JSONObject(obj);
                int id = jObj.getInt("id");
                double lat = jObj.getDouble("lat");
                double lng = jObj.getDouble("lng");
                // findModelById never returns null. If nothing matches, a blank model is shown.
                ScheduleMapItemModel model = findModelById(id, lat, lng);
                Message msg = new Message();
                msg.what = 104;
                msg.obj = model;
                handler.sendMessage(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void callback(final int clickType, final String obj) {
            // Called on the bridge thread; the dialogs and list edits below belong on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onInfoWindowClick(clickType, obj);
                }
            });
        }

        /**
         * clickType 1 deletes the POI and 2 starts navigation to it. Both 3 and 4 open the POI
         * detail page. The tracking tag depends on mapType: "bottom_" for 1 and "map_" for 0.
         */
        private void onInfoWindowClick(int clickType, String obj) {
            try {
                org.json.JSONObject jObj = new org.json.JSONObject(obj);
                int id = jObj.getInt("id");
                double lat = jObj.getDouble("lat");
                double lng = jObj.getDouble("lng");
                Log.d("gs_map", clickType + "");
                ScheduleMapItemModel model = findModelById(id, lat, lng);
                if (clickType == 1) {
                    if (mapType == 1) {
                        TraceUtil.write("bottom_poi_delete");
                    } else {
                        TraceUtil.write("map_poi_delete");
                    }
                    // Nothing can be deleted from an empty list, so the tap is ignored.
                    if (dayPoiList == null || dayPoiList.size() == 0) {
                        return;
                    }
                    // With more than one POI left in the plan, the POI is removed locally. With one
                    // or none, the removal goes through message 108, which saves the plan as a
                    // delete and closes the screen.
                    if (ScheduleMapUtils.filterPoiItems(dayPoiList).size() > 1) {
                        // Finds the day header above the POI. Its departDate chooses which of the
                        // two dialog texts is shown.
                        int index = ScheduleMapUtils.findDayHeaderIndex(model, dayPoiList);
                        final ScheduleMapItemModel dayModel = dayPoiList.get(index);
                        String showDay = "DAY" + dayModel.getDayIndex();
                        String content = TextUtils.isEmpty(dayModel
                                .getDepartDate()) ? showDay + "无行程啦," + showDay + "(含今日备忘)也要删掉吗?"
                                : "该天无行程啦，要删除该天吗？";
                        // Gets the POIs of that day. A size of 1 means the POI being deleted is
                        // the last one in its day. For example, if day 2 holds only POI X and the
                        // plan has three POIs in all, the plan-wide count is 3 > 1, the day count
                        // is 1, and the dialog asks whether day 2 should go too.
                        ArrayList<ScheduleMapItemModel> pois = ScheduleMapUtils.getPoisAfter(dayPoiList.get(index),dayPoiList);
                        if(pois.size() == 1){
                            final int finalIndex = index;
                            final ScheduleMapItemModel finalModel = model;
                            // Both buttons remove the POI. "Yes" also removes the day header at
                            // finalIndex, after the POI, so the index still points at the header,
                            // and removes the matching day item from allPoiList.
                            DialogUtil.createTwoButtonDialog(ScheduleGoogleMapActivity.this, content, "是", "否",
                                    false, new DialogUtil.TwoButtonListener() {

                                @Override
                                public void onYes() {
                                    // 日期也删除
                                    allPoiList.remove(ScheduleMapUtils.findSameDayItem(dayModel, allPoiList));
                                    allPoiList.remove(finalModel);
                                    removeItemFromList(dayModels, finalModel);
                                    removeItemFromList(dayPoiList, finalModel);
                                    dayPoiList.remove(finalIndex);
                                    selectFirstItem();
                                    // Message 107 renumbers the cards, refreshes the adapter and
                                    // redraws the markers for the current selection.
                                    Message msg = new Message();
                                    msg.what = 107;
                                    handler.sendMessage(msg);
                                    // Marks the plan as changed, so that back or close saves it
                                    // and does not simply finish.
                                    edited = true;
                                }

                                @Override
                                public void onCancel() {
                                    allPoiList.remove(finalModel);
                                    removeItemFromList(dayModels, finalModel);
                                    removeItemFromList(dayPoiList, finalModel);
                                    selectFirstItem();
                                    Message msg = new Message();
                                    msg.what = 107;
                                    handler.sendMessage(msg);
                                    edited = true;
                                }
                            }).show();
                        }else{
                            // The day still has other POIs after this one, so the POI is removed
                            // without asking.
                            allPoiList.remove(model);
                            removeItemFromList(dayModels, model);
                            removeItemFromList(dayPoiList, model);
                            Message msg = new Message();
                            msg.what = 107;
                            handler.sendMessage(msg);
                            edited = true;
                        }

                    } else {
                        // This is the last POI of the whole plan. Confirming sends 108, which
                        // removes it and saves the plan as a delete. Cancelling leaves every list
                        // unchanged.
                        DialogUtil.createTwoButtonDialog(ScheduleGoogleMapActivity.this,
                                getResources().getString(R.string.schedule_edit_map_dialog_message),
                                "确认", "取消", false, new DialogUtil.TwoButtonListener() {

                                    @Override
                                    public void onYes() {
                                        Message msg = new Message();
                                        msg.what = 108;
                                        msg.obj = model;
                                        handler.sendMessage(msg);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                }).show();
                    }


                } else if (clickType == 2) {
                    if (mapType == 1) {
                        TraceUtil.write("bottom_poi_navigation");
                    } else {
                        TraceUtil.write("map_poi_navigation");
                    }
                    // Starts navigation from the user's current location to the POI.
                    ScheduleMapUtils.navigateFromCurrentLocation(ScheduleGoogleMapActivity.this, model);
                } else if (clickType == 3) {
                    if (mapType == 1) {
                        TraceUtil.write("bottom_poi_guide");
                    } else {
                        TraceUtil.write("map_poi_guide");
                    }
                    ScheduleMapUtils.openPoiDetail(ScheduleGoogleMapActivity.this, model);
                } else if (clickType == 4) {
                    if (mapType == 1) {
                        TraceUtil.write("bottom_poi_guide");
                    } else {
                        TraceUtil.write("map_poi_guide");
                    }
                    ScheduleMapUtils.openPoiDetail(ScheduleGoogleMapActivity.this, model);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Draws the distance labels between cards and keeps its own scroll offset, which the
     * RecyclerView listeners update.
     */
    private ScheduleEditMapHorizontalView horizontalView;
    /**
     * Taken from horizontalView, so it is the same list that the offset drawing follows.
     */
    private RecyclerView recyclerView;
    private ScheduleMapAdapter cardAdapter;
    /**
     * Created only for mapType 1, in setupBottomCards, where cards can be dragged.
     */
    private ItemTouchHelper touchHelper;
    private RelativeLayout tipLayout;
    private TextView tipConfirmView;
    private TextView titleView;
    private View bottomPanel;

    /**
     * Hotel and food recommendation switches. Listeners are bound only for mapType 0.
     */
    private MapRadioBox hotelRadio;
    private MapRadioBox foodRadio;

    public static String LOG_TAG = "ScheduleGoogleMap";

    /**
     * With id 0 and a model already at hand, the activity starts at once with index 0 and no sort
     * type. Otherwise a progress dialog is shown while the POIs are loaded for id and type. The
     * context must be an Activity, because it is cast to one.
     */
    public static void launch(Context context, int id, GetSchedulePoiInfoForScheduleMapResponse model, int type,
            int index, String sortType) {
        if (id == 0 && model != null) {
            startMapActivity((Activity) context, id, type, 0, "", model);
        } else {
            final Dialog dialog = new GSCommonProgressDialog(context).createDialog("正在初始化地图数据");
            dialog.show();
            ScheduleMapDataLoader loader = new ScheduleMapDataLoader(context,
                    new ICallBack<ResponseModel, GetSchedulePoiInfoForScheduleMapResponse>() {

                        @Override
                        public void fail(ResponseModel mobj) {
                            dialog.dismiss();
                        }

                        @Override
                        public void success(ResponseModel obj, GetSchedulePoiInfoForScheduleMapResponse model) {
                            if (context != null) {
                                dialog.dismiss();
                            }
                            // A failed load, a null result or an empty dayInfosList only dismisses
                            // the dialog, and no screen opens.
                            if (model != null && model.dayInfosList.size() > 0) {
                                // index and sortType are passed on only for type 0. Other types
                                // always start on index 0 with no sort type.
                                if (type == 0) {
                                    startMapActivity((Activity) context, id, type, index, sortType, model);
                                } else {
                                    startMapActivity((Activity) context, id, type, 0, "", model);
                                }
                            }
                        }
                    }, null);
            loader.loadPoiInfo(id, type);
        }
    }

    /**
     * Puts the five extras that onCreate reads back. The model is read with getSerializableExtra,
     * so the response type has to be Serializable. A null caller does nothing.
     */
    public static void startMapActivity(Activity caller, int id, int type, int index, String sortType,
            GetSchedulePoiInfoForScheduleMapResponse model) {
        if (caller != null) {
            Intent intent = new Intent(caller, ScheduleGoogleMapActivity.class);
            intent.putExtra("KEY_ID", id);
            intent.putExtra("KEY_TYPE", type);
            intent.putExtra("KEY_INDEX", index);
            intent.putExtra("KEY_SORT_TYPE", sortType);
            intent.putExtra("KEY_MODEL", model);
            caller.startActivity(intent);
        }
    }

    /**
     * Owns mWebView. Every executeJS and loadUrl in this class goes through it.
     */
    private ScheduleGoogleMapFragment mapFragment;
    private Stack<Fragment> fragmentStack = new Stack<Fragment>();

    private int planId;
    private int dayIndex;
    /**
     * 0 opens without saving and shows the hotel and food panel. 1 allows dragging cards and saves
     * edits on exit.
     */
    private int mapType;

    /**
     * Relative page path, added to the hybrid module base URL both in the fragment bundle and in
     * the delayed reload.
     */
    private String mapUrl = "destination/map/index.html#map/native/gmap.html";

    private ScheduleMapDataSource recommendLoader;

    /**
     * Built from KEY_SORT_TYPE split on "|", so "hotel|restaurant" gives two entries.
     * applySortFilter branches on how many entries there are.
     */
    private String[] sortTypes = null;

    /**
     * Set by deletes and drags. It decides whether leaving the screen saves first.
     */
    private boolean edited = false;

    /**
     * The transaction is committed asynchronously, so mapFragment.mWebView may not exist yet when
     * this returns. loadPoiData waits before touching it.
     */
    private void addMapFragment(Bundle bundle) {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        mapFragment = new ScheduleGoogleMapFragment(bundle);
        fragmentStack.push(mapFragment);
        ft.add(R.id.view_fragment, mapFragment);
        ft.commitAllowingStateLoss();

    }

    /**
     * dayPoiList is what the cards show: day headers mixed with POIs. allPoiList is the flat list
     * that saveTravelPlan sends. dayModels is the set of POIs used to pick the first map centre.
     */
    private GetSchedulePoiInfoForScheduleMapResponse poiInfoResponse;
    private ArrayList<ScheduleMapItemModel> dayPoiList;
    private ArrayList<ScheduleMapItemModel> allPoiList;
    private ArrayList<ScheduleMapItemModel> dayModels;
    private ScheduleMapItemModel selectedItem;

    /**
     * The extras are read before the views because mapType decides the title, PageCode and bottom
     * panel. Without extras, every field keeps its default, including mapType 0 and a null
     * poiInfoResponse. setupBottomCards must run before loadPoiData, so drag support is attached
     * before the data is bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getExtras() != null) {
            planId = getIntent().getExtras().getInt("KEY_ID", 0);
            dayIndex = getIntent().getIntExtra("KEY_INDEX", 0);
            final String sortTypeStr = getIntent().getStringExtra("KEY_SORT_TYPE");
            if (!TextUtils.isEmpty(sortTypeStr)) {
                // String.split takes a regular expression, so the pipe is escaped. A bare "|"
                // would split between every character.
                sortTypes = sortTypeStr.split("\\|");
            }
            mapType = getIntent().getIntExtra("KEY_TYPE", 0);
            poiInfoResponse = (GetSchedulePoiInfoForScheduleMapResponse) getIntent().getSerializableExtra("KEY_MODEL");
        }

        setContentView(R.layout.activity_schedule_map_google);

        hotelRadio = (MapRadioBox) findViewById(R.id.hotel_rb);
        foodRadio = (MapRadioBox) findViewById(R.id.food_rb);
        bottomPanel = findViewById(R.id.bottom_panel);
        tipLayout = (RelativeLayout) findViewById(R.id.tip_layout);
        tipConfirmView = (TextView) findViewById(R.id.tip_confirm_tv);
        titleView = (TextView) findViewById(R.id.activity_tittle);

        Bundle bundle = new Bundle();
        String url = H5URL.getHybridModuleURL(null);
        bundle.putBoolean("hide nav bar flag", true);
        bundle.putString("load url", url + mapUrl);
        if (mapType == 0) {
            titleView.setText("行程地图");
            PageCode = "route_map";
        } else {
            titleView.setText("旅行计划地图");
            PageCode = "my_travel_journey_map";
        }
        addMapFragment(bundle);

        // recommendCallback is a field initializer, so it already exists here. The loader sends
        // each recommendation result to it.
        recommendLoader = new ScheduleMapDataLoader(this, null, recommendCallback);
        horizontalView = (ScheduleEditMapHorizontalView) findViewById(R.id.horizontal_view);
        recyclerView = horizontalView.mRecyclerView;
        // Starts with no data. loadPoiData gives it the lists.
        cardAdapter = new ScheduleMapAdapter(this, null);
        recyclerView.setAdapter(cardAdapter);
        cardAdapter.setItemClickListener(this);
        // Sends each horizontal scroll delta to horizontalView, so its drawn labels move with the
        // cards.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (horizontalView != null) {
                    horizontalView.updateScrollOffsetX(dx);
                    horizontalView.invalidate();
                }
            }
        });

        // The card strip becomes draggable, and the hotel and food panel is hidden.
        if (mapType == 1) {
            setupBottomCards();
            bottomPanel.setVisibility(View.GONE);
        }

        loadPoiData();
        bindCloseButton();
    }

    @Override
    public void onItemClick(View view, Object data) {
        ScheduleMapItemModel item = (ScheduleMapItemModel) data;
        // The codes follow the adapter's view types. Type 1 is handled as a POI card, type 2 as a
        // day header whose following POIs are drawn, and type 3 as the entry that shows every
        // located POI.
        if (item.getViewType() == 1) {
            int index = ScheduleMapUtils.findDayHeaderIndex(item, dayPoiList);
            // If the POI belongs to a day other than the current dayIndex, the selection first
            // jumps to the first card and every located POI is redrawn. The info window opens
            // either way.
            if(dayIndex != dayPoiList.get(index).getDayIndex()){
                if (mapType == 1) {
                    TraceUtil.write("bottom_poi_card");
                } else {
                    TraceUtil.write("map_poi_card");
                }
                if (mapType == 0) {
                    if (bottomPanel.getVisibility() == View.VISIBLE) {
                        bottomPanel.setVisibility(View.GONE);
                    }
                }
                // selectedItem is null when loadPoiData found no requested day.
                if (selectedItem != null) {
                    selectedItem.setPressed(false);
                    cardAdapter.notifyItemChanged(ScheduleMapUtils.indexOfItem(selectedItem, dayPoiList));
                }
                // 点poi卡片的情况，需要选中第一天
                dayPoiList.get(0).setPressed(true);
                cardAdapter.notifyItemChanged(0);
                selectedItem = dayPoiList.get(0);
                // Clears the plan markers. For mapType 0 it also clears the recommendation marker
                // types and removes the hotel and food markers through the loader.
                sendTypeMarkers(_TYPE_ALL);
                if (mapType == 0) {
                    sendTypeMarkers(_TYPE_RESTAURANT);
                    sendTypeMarkers(_TYPE_HOTEL);
                    recommendLoader.removeMarkers(hotelList);
                    recommendLoader.removeMarkers(foodList);
                }
                // Uses message 101, which adds markers without fitting the view to them, so the
                // camera does not move away from the tapped POI.
                refreshAllMarkers(ScheduleMapUtils.filterGoogleLocatedItems(dayPoiList));
            }
            Message msg = new Message();
            msg.what = 104;
            msg.obj = item;
            handler.sendMessage(msg);
        } else if (item.getViewType() == 2) {
            // The old selection is unpressed only when it belongs to a different day.
            if (selectedItem != null && selectedItem.getDayIndex() != item.getDayIndex()) {
                selectedItem.setPressed(false);
                cardAdapter.notifyItemChanged(ScheduleMapUtils.indexOfItem(selectedItem, dayPoiList));
            }

            if (bottomPanel.getVisibility() == View.GONE && mapType == 0) {
                bottomPanel.setVisibility(View.VISIBLE);
            }

            // dayIndex is updated before requestRecommendations, so any checked recommendation is
            // fetched for the day just tapped.
            dayIndex = item.getDayIndex();
            requestRecommendations();

            // The order is: close the open card (105), clear the plan markers (106), then draw
            // this day's located POIs and route (102, 103). The handler runs them in that order.
            clearMapMarkers();
            sendTypeMarkers(_TYPE_ALL);
            refreshMapMarkers(ScheduleMapUtils.getLocatedPoisAfter(item, dayPoiList));
            item.setPressed(true);
            cardAdapter.notifyItemChanged(ScheduleMapUtils.indexOfItem(item, dayPoiList));
            selectedItem = item;
        } else if (item.getViewType() == 3) {

            if (selectedItem != null && selectedItem.getDayIndex() != item.getDayIndex()) {
                selectedItem.setPressed(false);
                cardAdapter.notifyItemChanged(ScheduleMapUtils.indexOfItem(selectedItem, dayPoiList));
            }

            if (mapType == 0 && bottomPanel.getVisibility() == View.VISIBLE) {
                bottomPanel.setVisibility(View.GONE);
            }

            // Unticks both recommendation boxes, since the all-days view shows no recommendations.
            hotelRadio.setChecked(false);
            foodRadio.setChecked(false);
            item.setPressed(true);
            cardAdapter.notifyItemChanged(ScheduleMapUtils.indexOfItem(item, dayPoiList));
            clearMapMarkers();
            if (mapType == 0) {
                sendTypeMarkers(_TYPE_RESTAURANT);
                sendTypeMarkers(_TYPE_HOTEL);
                recommendLoader.removeMarkers(hotelList);
                recommendLoader.removeMarkers(foodList);
            }
            sendTypeMarkers(_TYPE_ALL);
            refreshMapMarkers(ScheduleMapUtils.filterGoogleLocatedItems(dayPoiList));
            selectedItem = item;
        }

    }

    /**
     * mapType 0 always finishes without saving, even when edited is set. mapType 1 saves first
     * when edited. The back key in onKeyDown saves whenever edited is set, whatever the mapType.
     */
    private void bindCloseButton() {
        findViewById(R.id.map_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TraceUtil.write("c_back");
                if (mapType == 0) {
                    // 行程进入无需保存
                    Log.d(LOG_TAG, "退出");
                    clearData();
                    finish();
                } else {
                    if (edited) {
                        saveTravelPlan(false);
                    } else {
                        clearData();
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Builds the card lists from poiInfoResponse, chooses the first selection and map centre, and
     * then registers the bridge. dayPoiList must not be empty when dayIndex is 0, because get(0)
     * is called. The loader path in launch ensures this, but the direct id 0 path does not.
     */
    private void loadPoiData() {
        Pair<ArrayList<ScheduleMapItemModel>, ArrayList<ScheduleMapItemModel>> pair = ScheduleMapUtils.buildPoiMapItems(poiInfoResponse,
                mapType);
        dayPoiList = pair.first;
        allPoiList = pair.second;
        // dayModels starts as every POI across all days. It is narrowed to one day when a dayIndex
        // is requested, so the map starts centred on that day.
        dayModels = ScheduleMapUtils.filterPoiItems(dayPoiList);

        ArrayList<ScheduleMapItemModel> dayHeaders = ScheduleMapUtils.filterDayItems(dayPoiList);
        // dayIndex 0表示初始化必须选择第一天
        if (dayIndex == 0) {
            // With a single day, that day counts as requested (dayIndex 1), and mapType 0 shows
            // the recommendation panel.
            if (dayHeaders.size() == 1) {
                dayIndex = 1;
                if (mapType == 0) {
                    bottomPanel.setVisibility(View.VISIBLE);
                }
            }
            // The first card is pressed and selected whether or not there is only one day.
            ScheduleMapItemModel firstModel = dayPoiList.get(0);
            firstModel.setPressed(true);
            selectedItem = firstModel;

        } else {
            // An unknown dayIndex leaves nothing pressed and selectedItem null. Code that does not
            // check for null, such as onDragFinished, would then fail.
            ScheduleMapItemModel day = ScheduleMapUtils.findDayItem(dayIndex, dayPoiList);
            if (day != null) {
                day.setPressed(true);
                selectedItem = day;
                dayModels = ScheduleMapUtils.getPoisAfter(day, dayPoiList);
            }
        }

        // The adapter receives both the card list and the flat list.
        cardAdapter.setData(dayPoiList, allPoiList);
        cardAdapter.notifyDataSetChanged();
        // The first POI of dayModels becomes the centre passed in initgooglemap. With no POIs, lat
        // and lng keep their earlier values.
        if (dayModels.size() > 0) {
            lat = dayModels.get(0).getGoogleLat();
            lng = dayModels.get(0).getGoogleLon();
        }
        // Waits one second so the fragment transaction has time to create mWebView. If the
        // fragment or its WebView is still null when this runs, no bridge is registered and the
        // map is never set up.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                MapJsBridge bridge = new MapJsBridge();
                if (mapFragment != null) {
                    if (mapFragment.mWebView != null) {
                        // An interface added with addJavascriptInterface becomes visible to page
                        // scripts only after a page load. That is why loadUrl and a reload follow
                        // it.
                        mapFragment.mWebView.addJavascriptInterface(bridge, "gs_map");
                        String url = H5URL.getHybridModuleURL(null);
                        mapFragment.mWebView.loadUrl(url + mapUrl);
                        if (mapType == 0) {
                            // Radio listeners are bound here, with the bridge, and only for
                            // mapType 0.
                            bindRadioListeners();
                        }
                        mapFragment.mWebView.executeJS("location.reload();");
                    }
                }

            }
        }, 1000);
    }

    /**
     * Attaches drag support and a first-run tip. The tip stays visible until its confirm view is
     * tapped, which stores a flag that hides it on later visits.
     */
    private void setupBottomCards() {
        CardTouchCallback cardCallback = new CardTouchCallback(cardAdapter);
        touchHelper = new ItemTouchHelper(cardCallback);
        touchHelper.attachToRecyclerView(recyclerView);
        cardAdapter.setDragFinishListener(new ScheduleMapAdapter.DragFinishListener() {
            @Override
            public void onDragFinished() {
                // Skipped while RecyclerView is computing layout, because notifyDataSetChanged
                // during layout throws IllegalStateException.
                if (!recyclerView.isComputingLayout()) {
                    TraceUtil.write("bottom_poi_move");
                    // Renumbers the cards in their new order before the adapter and the distance
                    // labels are rebuilt from it.
                    ScheduleMapUtils.assignIndexes(dayPoiList);
                    cardAdapter.notifyDataSetChanged();
                    // Sets horizontalView's offset from the list's real scroll position, so labels
                    // line up with the reordered cards.
                    horizontalView.setScrollOffsetX(-recyclerView.computeHorizontalScrollOffset());
                    Pair<ArrayList<Float>, ArrayList<String>> pair = ScheduleMapUtils.buildPoiDistanceLabels(dayPoiList);
                    horizontalView.setPoiDistanceData(pair.first, pair.second);
                    edited = true;
                    sendTypeMarkers(_TYPE_ALL);
                    clearMapMarkers();
                    // Redraws whichever scope is selected: everything for type 3, or one day's
                    // located POIs for type 2.
                    if (selectedItem.getViewType() == 3) {
                        refreshMapMarkers(ScheduleMapUtils.filterGoogleLocatedItems(dayPoiList));
                    } else if (selectedItem.getViewType() == 2) {
                        refreshMapMarkers(ScheduleMapUtils.getLocatedPoisAfter(selectedItem, dayPoiList));
                    }
                }
            }
        });
        tipLayout.setVisibility(View.VISIBLE);
        if (PreferencesHelper.getSharedPreferences().getBoolean("schedule_edit_map_tip_flag", false)) {
            tipLayout.setVisibility(View.GONE);
        }
        tipConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipLayout.setVisibility(View.GONE);
                PreferencesHelper.getSharedPreferences().edit().putBoolean("schedule_edit_map_tip_flag", true).apply();
            }
        });
    }

    /**
     * Category 2 is requested for hotels and 4 for food. Both can be in flight at once. Each
     * result reaches handleRecommendResponse with its category as the first argument.
     */
    private void requestRecommendations() {
        if (hotelRadio.getChecked()) {
            recommendLoader.loadRecommendInfo(2, dayIndex, planId);
        }
        if (foodRadio.getChecked()) {
            recommendLoader.loadRecommendInfo(4, dayIndex, planId);
        }
    }

    /**
     * Sets the panel and recommendation boxes from sortTypes once the map is ready. With no
     * entries the panel is hidden. One entry of "hotel" or "restaurant" ticks that box and loads
     * it. Two entries tick both and load both, but only for mapType 0.
     */
    private void applySortFilter() {
        if (sortTypes == null) {
            bottomPanel.setVisibility(View.GONE);
        } else {
            final int len = sortTypes.length;
            switch (len) {
                case 0:
                    bottomPanel.setVisibility(View.GONE);
                    break;
                case 1:
                    if (mapType == 0) {
                        bottomPanel.setVisibility(View.VISIBLE);
                    }
                    final String sortType = sortTypes[0];
                    switch (sortType) {
                        case "hotel":
                            hotelRadio.setChecked(true);
                            requestRecommendations();
                            break;
                        case "restaurant":
                            foodRadio.setChecked(true);
                            requestRecommendations();
                            break;
                        default:
                            // With an unknown single entry, the panel is hidden only when no day
                            // was requested.
                            if (dayIndex == 0) {
                                bottomPanel.setVisibility(View.GONE);
                            }
                            break;
                    }
                    break;
                case 2:
                    if (mapType == 0) {
                        bottomPanel.setVisibility(View.VISIBLE);
                        hotelRadio.setChecked(true);
                        foodRadio.setChecked(true);
                        requestRecommendations();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Does not notify the adapter. Every caller sends 107 straight afterwards, and 107 calls
     * notifyDataSetChanged.
     */
    private void selectFirstItem() {
        // Assumes a list that is not empty; selectedItem is null when loadPoiData found no
        // requested day.
        ScheduleMapItemModel firstModel = dayPoiList.get(0);
        if (selectedItem != null) selectedItem.setPressed(false);
        firstModel.setPressed(true);
        selectedItem = firstModel;

    }

    /* ============= 删除逻辑 =============== */
    private void removeItemFromList(ArrayList<ScheduleMapItemModel> models, ScheduleMapItemModel model) {
        for (int i = 0; i < models.size(); i++) {
            // Matches the same instance, as allPoiList.remove does, since several items
            // (day headers, places without an ID) can share an item ID.
            if (models.get(i) == model) {
                models.remove(i);
                break;
            }
        }
    }

    /**
     * A delete sends an empty POI list, so the server removes the whole plan. A save sends what
     * buildDayUpdateInfos makes from allPoiList. A new UUID is created on every call.
     */
    private void saveTravelPlan(final boolean isDelete) {
        final GsCustomDialog dialog = new GsCustomDialog(ScheduleGoogleMapActivity.this,
                R.layout.gs_dialog_loading, R.style.mCustomAlertDialog);
        dialog.setCancelableDialog(false).setViewIsVisible(R.id.dialog_pic, View.GONE)
                .setTextViewContent(R.id.dialog_text, isDelete ? "正在删除..." : "正在保存..").show();
        // On success, shows a toast, sets H5Global's callback name, stores has_update_map and
        // package_id in preferences, clears data and finishes. On failure, or when the response
        // reports no success, only a toast is shown and the user stays on the screen.
        ModuleManager.getMapSender().saveScheduleEditMapData(new DataEvent<UpdateTravelPlanResponse>() {

            @Override
            public void onFail(int errorCode, ResponseModel tag) {
                dialog.dismiss();
                Toast.makeText(ScheduleGoogleMapActivity.this, R.string.schedule_network_error, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(Object data) {
                UpdateTravelPlanResponse model = (UpdateTravelPlanResponse) data;
                if (Checker.needBreak(ScheduleGoogleMapActivity.this)) {
                    return;
                }
                if (model != null && model.isSuccess) {
                    Toast.makeText(ScheduleGoogleMapActivity.this,
                            isDelete ? R.string.schedule_delete_success
                                    : R.string.schedule_save_success, Toast.LENGTH_SHORT).show();
                    // has_update_map is stored as 1 after a save and 2 after a delete.
                    int isUpdate = 1;
                    if (isDelete) {
                        isUpdate = 2;
                        H5Global.h5WebViewCallbackString = "travelPlanListDeleteCallBack";
                    } else {
                        H5Global.h5WebViewCallbackString = "travelPlanListUpdateCallBack";
                    }
                    PreferencesHelper.getSharedPreferences().edit().putInt("has_update_map", isUpdate).apply();
                    PreferencesHelper.getSharedPreferences().edit().putInt("package_id", model.travelPlanId).apply();
                    clearData();
                    finish();
                } else {
                    // 数据处理异常
                    Toast.makeText(ScheduleGoogleMapActivity.this,
                            isDelete ? R.string.schedule_delete_failed
                                    : R.string.schedule_save_failed, Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        }, planId, isDelete ? new ArrayList<>() : ScheduleMapUtils.buildDayUpdateInfos(allPoiList),
                UUID.randomUUID().toString(), true);
    }

    /**
     * Searches the plan's POIs first, then hotelList, then foodList. A non-zero item ID must equal
     * id. An item with ID 0 instead matches on exact equality of its Google coordinates with lat
     * and lng. For example, id 7 finds the POI whose ID is 7, while a place without an ID is found
     * only when lat and lng are exactly its coordinates.
     */
    private ScheduleMapItemModel findModelById(int id, double lat, double lng) {
        ScheduleMapItemModel defaultModel = new ScheduleMapItemModel();
        ScheduleMapItemModel model;
        for (ScheduleMapItemModel item : ScheduleMapUtils.filterPoiItems(dayPoiList)) {
            model = item;
            if (model.getItemID() != 0 && model.getItemID() == id) {
                return model;
            }
            if (model.getItemID() == 0 && model.getGoogleLat() == lat && model.getGoogleLon() == lng) {
                return model;
            }
        }
        for (ScheduleMapItemModel hotel : hotelList) {
            model = hotel;
            if ((model.getItemID() != 0 && model.getItemID() == id) || (model.getItemID() == 0 && model.getGoogleLat() == lat && model.getGoogleLon() == lng)) {
                return model;
            }
        }
        for (ScheduleMapItemModel food : foodList) {
            model = food;
            if ((model.getItemID() != 0 && model.getItemID() == id) || (model.getItemID() == 0 && model.getGoogleLat() == lat && model.getGoogleLon() == lng)) {
                return model;
            }
        }
        // A fresh empty model is returned in place of null, so callers can call getters on the
        // result without checking.
        return defaultModel;
    }

    /**
     * Checking a box closes the open card and requests that category for the current day; the
     * markers are drawn when the result arrives. Unchecking closes the card, clears that
     * category's markers and empties its list, so findModelById stops matching those places.
     */
    private void bindRadioListeners() {
        hotelRadio.setOnBoxClickListener(new MapRadioBox.OnBoxClickListener() {

            @Override
            public void onChecked() {
                TraceUtil.write("c_hotel");
                clearMapMarkers();

                recommendLoader.loadRecommendInfo(2, dayIndex, planId);
            }

            @Override
            public void onUnchecked() {
                clearMapMarkers();

                sendTypeMarkers(_TYPE_HOTEL);

                hotelList.clear();
            }
        });

        foodRadio.setOnBoxClickListener(new MapRadioBox.OnBoxClickListener() {
            @Override
            public void onChecked() {

                clearMapMarkers();
                TraceUtil.write("c_food");
                recommendLoader.loadRecommendInfo(4, dayIndex, planId);
            }

            @Override
            public void onUnchecked() {

                clearMapMarkers();
                sendTypeMarkers(_TYPE_RESTAURANT);
                foodList.clear();
            }
        });
    }

    /**
     * Sends 102 and then 103, so markers are added and fitted to the view before the route line is
     * drawn through the same items.
     */
    void refreshMapMarkers(ArrayList<ScheduleMapItemModel> items) {
        showMarkers(items);
        drawRoutePolyline(items);
    }

    void drawRoutePolyline(ArrayList<ScheduleMapItemModel> items) {
        JSONObject polylineObj = ScheduleMapUtils.buildPolylineJson(items);
        Message msg = new Message();
        msg.what = 103;
        msg.obj = polylineObj.toString();
        handler.sendMessage(msg);
    }

    /**
     * Same as refreshMapMarkers, but uses 101, which adds the markers without fitting the view.
     */
    void refreshAllMarkers(ArrayList<ScheduleMapItemModel> items) {
        showMarkersOnly(items);
        drawRoutePolyline(items);
    }

    /**
     * The start centre given to initgooglemap, set in loadPoiData.
     */
    double lat, lng;

    /**
     * Created while the activity is constructed on the main thread, so each message runs on the UI
     * thread, in the order it was sent. This lets bridge callbacks and helpers queue page commands
     * from any thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    Log.d(LOG_TAG, "页面打点(仅打点，可能点不能完全显示在屏幕中)");
                    String list101 = (String) msg.obj;
                    mapFragment.mWebView.executeJS("gs_map_native_mark.addMarkerList(" + list101 + ");");
                    break;
                case 102:
                    Log.d(LOG_TAG, "页面打点");
                    String list = (String) msg.obj;
                    mapFragment.mWebView.executeJS("gs_map_native_mark.addMarkerListAndShowAll(" + list + ");");
                    break;
                case 103:
                    Log.d(LOG_TAG, "开始连线");
                    String polyline = (String) msg.obj;
                    mapFragment.mWebView.executeJS("gs_map_native_mark.polyline(" + polyline + ");");
                    break;
                case 104:
                    Log.d(LOG_TAG, "展示卡片");
                    ScheduleMapItemModel model = (ScheduleMapItemModel) msg.obj;
                    String jsonStr = ScheduleMapUtils.buildPoiJsonString(model);
                    // Drops the closing brace so that a callback property can be added to the same
                    // object literal. For example, {"id":5} becomes
                    // showInfoWindow({"id":5,callback:function(...){...}});.
                    jsonStr = jsonStr.endsWith("}") ? jsonStr.substring(0, jsonStr.length() - 1) : jsonStr;
                    jsonStr = new StringBuilder("gs_map_native_mark.showInfoWindow(")
                            .append(jsonStr)
                            .append(",callback:function(clickType,obj){window.gs_map.callback(clickType, JSON.stringify(obj));}")
                            .append("});").toString();
                    mapFragment.mWebView.executeJS(jsonStr);
                    // 特殊处理，Item高亮
                    mapFragment.mWebView.executeJS("gs_map_native_mark.showCurrentMarker(" + model.getItemID() + ","
                            + model.getOverSeaMapType() + ");");
                    break;
                case 105:
                    Log.d(LOG_TAG, "消失掉当前显示的卡片");
                    mapFragment.mWebView.executeJS("gs_map_native_mark.removeMarker(" + 101 + ")");
                    break;
                case 106:
                    Log.d(LOG_TAG, "清除推荐数据");
                    // msg.obj holds a boxed Integer from sendTypeMarkers.
                    int type = (int) msg.obj;
                    mapFragment.mWebView.executeJS("gs_map_native_mark.clearMarkerByType(" + type + ");");
                    break;
                case 107:
                    Log.d(LOG_TAG, "删除了卡片，开始刷新底部卡片");
                    // Runs after any local delete. It renumbers the remaining cards, then redraws
                    // either the selected day or every located POI.
                    ScheduleMapUtils.assignIndexes(dayPoiList);
                    recyclerView.getAdapter().notifyDataSetChanged();
                    sendTypeMarkers(_TYPE_ALL);
                    if (selectedItem != null &&
                            selectedItem.getViewType() == 2) {
                        // Uses getPoisAfter here while other paths use getLocatedPoisAfter for a
                        // day header; either way only that day's POIs are drawn.
                        refreshMapMarkers(ScheduleMapUtils.getPoisAfter(selectedItem, dayPoiList));
                    } else {
                        refreshMapMarkers(ScheduleMapUtils.filterGoogleLocatedItems(dayPoiList));
                    }
                    // The labels are computed now from the updated list. The scroll reset and the
                    // new labels are applied 100 ms later, after this message has returned.
                    final Pair<ArrayList<Float>, ArrayList<String>> pair = ScheduleMapUtils.buildPoiDistanceLabels(dayPoiList);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.scrollToPosition(0);// 需要还原到第0个位置
                            horizontalView.reSetScrollOffsetX();// 需要还原到最开始位置
                            horizontalView.setPoiDistanceData(pair.first, pair.second);
                        }
                    }, 100);
                    break;
                case 108:
                    Log.d(LOG_TAG, "删除最后一个Poi数据");
                    // Removes the last POI from both lists before the save. The delete request
                    // itself sends an empty POI list.
                    ScheduleMapItemModel data = (ScheduleMapItemModel) msg.obj;
                    allPoiList.remove(data);
                    removeItemFromList(dayPoiList, data);
                    recyclerView.getAdapter().notifyDataSetChanged();
                    saveTravelPlan(true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends 105, which closes the info window currently shown on the page.
     */
    private void clearMapMarkers() {
        Message msg = new Message();
        msg.what = 105;
        handler.sendMessage(msg);
    }

    /**
     * Sends the items as a JSON array string with 102. An empty string produces a call with no
     * argument.
     */
    private void showMarkers(ArrayList<ScheduleMapItemModel> items) {
        final String item = ScheduleMapUtils.buildPoiJsonArray(items).toString();
        Message msg = new Message();
        msg.what = 102;
        msg.obj = StringUtil.isEmpty(item) ? "" : item;
        handler.sendMessage(msg);
    }

    private void showMarkersOnly(ArrayList<ScheduleMapItemModel> items) {
        final String item = ScheduleMapUtils.buildPoiJsonArray(items).toString();
        Message msg = new Message();
        msg.what = 101;
        msg.obj = StringUtil.isEmpty(item) ? "" : item;
        handler.sendMessage(msg);
    }

    /**
     * Marker type codes passed to clearMarkerByType. _TYPE_ALL is also the type in the map start
     * options.
     */
    private static final int _TYPE_RESTAURANT = 12;
    private static final int _TYPE_HOTEL = 14;
    private static final int _TYPE_ALL = 97;

    /**
     * Queues message 106, which clears the page markers of the given type. It does not add any
     * markers.
     */
    private void sendTypeMarkers(final int type) {

        Message msg = new Message();
        msg.what = 106;
        msg.obj = type;
        handler.sendMessage(msg);
    }

    // 推荐数据列表
    private ArrayList<ScheduleMapItemModel> hotelList = new ArrayList<>();
    private ArrayList<ScheduleMapItemModel> foodList = new ArrayList<>();

    private ICallBack<Object, GetRecommendInfoForScheduleMapResponse> recommendCallback = new
            ICallBack<Object, GetRecommendInfoForScheduleMapResponse>() {
                @Override
                public void success(Object type, GetRecommendInfoForScheduleMapResponse model) {
                    handleRecommendResponse(type, model);
                }

                @Override
                public void fail(Object obj) {

                }

                public void handleRecommendResponse(Object type, GetRecommendInfoForScheduleMapResponse model) {
                    // type is the category requested by loadRecommendInfo (2 or 4); other values
                    // are ignored.
                    final int poiCategoryId = (int) type;
                    // Old markers of the category are cleared before the new list is drawn.
                    // showMarkers uses 102, so the view fits the new markers.
                    if (poiCategoryId == 2) {
                        hotelList = ScheduleMapUtils.buildRecommendItems(poiCategoryId, model, mapType);
                        sendTypeMarkers(_TYPE_HOTEL);
                        showMarkers(hotelList);
                    } else if (poiCategoryId == 4) {
                        foodList = ScheduleMapUtils.buildRecommendItems(poiCategoryId, model, mapType);
                        sendTypeMarkers(_TYPE_RESTAURANT);
                        showMarkers(foodList);
                    }
                }
            };
    boolean centerPending = false;

    /**
     * The back key is always consumed here. It saves first when edited is set, otherwise it clears
     * and finishes. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            TraceUtil.write("c_back");
            if (edited) {
                saveTravelPlan(false);
            } else {
                clearData();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Screen radius as last reported by the page through setRadius.
     */
    float radius = 0.0f;
    /**
     * Map centre as last reported by the page through setCenter.
     */
    double centerLat = 0, centerLng = 0;

    /**
     * Called just before finish(). It empties dayPoiList and dayModels and drops the two view
     * references; allPoiList is left as it is.
     */
    private void clearData() {
        dayPoiList.clear();
        dayModels.clear();
        horizontalView = null;
        recyclerView = null;
    }
}
