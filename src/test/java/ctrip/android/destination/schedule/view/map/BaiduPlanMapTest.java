/*
 * Drives the native map screens for plans 501 and 502 under Robolectric against the shared test
 * server. It covers the route map (ScheduleBaiduMapActivity), the editing map
 * (ScheduleEditBaiduMapActivity) and two pure helpers of ScheduleMapUtils. Each UI test starts an
 * activity through host and waits until the map fragment holds the expected overlays. It then taps
 * cards, buttons and dialogs and checks markers, route polylines, started intents, toasts and the
 * server's plans table. Static helpers read state back out of the map and the card list, and every
 * tap idles the main looper so posted work runs before the next assertion.
 */
package ctrip.android.destination.schedule.view.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapFragment;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import ctrip.android.destination.business.districtEx.GetRecommendInfoForScheduleMapResponse;
import ctrip.android.destination.business.districtEx.model.SchedulePoiDetailModel;
import ctrip.android.destination.schedule.R;
import ctrip.android.destination.schedule.ServerTestSupport;
import ctrip.android.destination.schedule.view.map.baidu.ScheduleBaiduMapActivity;
import ctrip.android.destination.schedule.view.map.baidu.ScheduleEditBaiduMapActivity;
import ctrip.android.destination.schedule.view.map.baidu.ScheduleEditMapHorizontalView;
import ctrip.android.destination.schedule.view.map.baidu.models.ScheduleMapItemModel;
import ctrip.android.destination.schedule.view.map.helper.ScheduleMapUtils;
import ctrip.android.destination.sender.destination.help.PreferencesHelper;
import ctrip.android.view.h5.util.H5Global;

/**
 * A fixed 360x640dp xhdpi screen sets how many cards the horizontal list lays out, and card() only
 * searches laid-out children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BaiduPlanMapTest extends ServerTestSupport {

    /**
     * Reaches the BaiduMap through the framework fragment manager; the cast fails if the id does
     * not name a MapFragment.
     */
    private static BaiduMap map(Activity activity, int fragmentId) {
        return ((MapFragment) activity.getFragmentManager().findFragmentById(fragmentId)).getMapView().getMap();
    }

    /**
     * Reads the RecyclerView field inside the custom horizontal view, so assertions see the real
     * adapter and children.
     */
    private static RecyclerView cards(Activity activity, int id) {
        return ((ScheduleEditMapHorizontalView) activity.findViewById(id)).mRecyclerView;
    }

    /** The markers of the icon type (1 plan place, 2 hotel, 4 food), by their numbers. */
    private static ArrayList<Integer> markers(BaiduMap map, int iconType) {
        // Scans every overlay. Only Markers are read for an item model, taken from their
        // extra-info bundle under KEY_MARKER_PARAM, and markers without one are skipped. Numbers
        // come back in overlay order, for example [4, 5] for DAY2.
        ArrayList<Integer> numbers = new ArrayList<Integer>();
        for (Overlay overlay : map.getOverlays()) {
            ScheduleMapItemModel model = overlay instanceof Marker ? (ScheduleMapItemModel) overlay.getExtraInfo().getParcelable("KEY_MARKER_PARAM") : null;
            if (model != null && model.getIconType() == iconType) {
                numbers.add(model.getPoiIndex());
            }
        }
        return numbers;
    }

    /**
     * Sums the points of every Polyline on the map: a single day of three places counts 3, and the
     * whole plan of six places counts 6.
     */
    private static int routePoints(BaiduMap map) {
        int points = 0;
        for (Overlay overlay : map.getOverlays()) {
            points += overlay instanceof Polyline ? ((Polyline) overlay).getPoints().size() : 0;
        }
        return points;
    }

    /** A tap past the double-click guard. */
    private static void tap(View view) {
        // Idling the main looper afterwards runs the handlers the click posted, so the next
        // assertion sees their effect.
        click(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void answer(String message, int button) {
        // Takes the newest AlertDialog, requires its message to match exactly, presses the given
        // button, then idles so the button's handler has run.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The card showing the text. */
    private static View card(RecyclerView cards, String text) {
        // Only children the RecyclerView has laid out are searched, so a card scrolled out of view
        // is not found. A miss throws an AssertionError naming the text.
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (visibleTexts(cards.getChildAt(i)).contains(text)) {
                return cards.getChildAt(i);
            }
        }
        throw new AssertionError(text);
    }

    /**
     * Finds the plan by travelPlanId in the server's plans table and returns null once it is gone,
     * which the plan-deletion check relies on.
     */
    private JSONObject plan(int planId) {
        for (Object row : server.table("plans")) {
            if (((JSONObject) row).getIntValue("travelPlanId") == planId) {
                return (JSONObject) row;
            }
        }
        return null;
    }

    @Test
    public void routeMapShowsADaysRouteAndThePlacesNearIt() throws Exception {
        // Opens plan 501 on day 1 with the hotel filter preset, so hotels are drawn from the start
        // alongside the day's places.
        ScheduleBaiduMapActivity.start(host, 501, 1, "hotel");
        final ScheduleBaiduMapActivity activity = startedActivity(host, ScheduleBaiduMapActivity.class);
        final BaiduMap map = map(activity, R.id.baidu_mapfragment);
        RecyclerView cards = cards(activity, R.id.mapRecyclerViewContainer);
        // Waits for day 1's three plan markers (type 1) and two hotel markers (type 2).
        waitFor(() -> markers(map, 1).size() == 3 && markers(map, 2).size() == 2);
        // Card texts in order: an all-days card, then for each day a header and numbered place
        // cards, each place card also showing 拖动.
        assertEquals(Arrays.asList("全部行程", "DAY1", "1", "故宫", "拖动", "2", "天坛", "拖动", "3", "全聚德", "拖动",
                "DAY2", "4", "外滩", "拖动", "5", "豫园", "拖动", "DAY3", "6", "西湖", "拖动"), visibleTexts(cards));
        // Only day 1's route is drawn, with one point per place.
        assertEquals(3, routePoints(map));

        // Switching to DAY2 redraws its places 4 and 5 with a two-point route, and one nearby
        // hotel.
        tap(card(cards, "DAY2"));
        waitFor(() -> markers(map, 2).size() == 1);
        assertEquals(Arrays.asList(4, 5), markers(map, 1));
        assertEquals(2, routePoints(map));
        // The restaurant button adds food markers (type 4). The hotel button then switches off the
        // preset hotel filter, clearing type 2.
        tap(activity.findViewById(R.id.restaurant_btn));
        waitFor(() -> markers(map, 4).size() == 1);
        tap(activity.findViewById(R.id.hotel_btn));
        assertEquals(0, markers(map, 2).size());

        // Tapping a place card opens its info window over the map, with name, score and review
        // count.
        tap(card(cards, "豫园"));
        assertTrue(visibleTexts(activity.findViewById(R.id.baidu_mapfragment)).containsAll(Arrays.asList("豫园", "4.4分", "(690点评)")));
        // The navigation intent's data carries 豫园's coordinates as daddr.
        tap(activity.findViewById(R.id.schedule_poi_map_info_window_go_nav));
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("?daddr=31.2272,121.4921&"));
        tap(activity.findViewById(R.id.schedule_poi_map_info_window_see_detail));
        assertEquals("hybrid://webapp/destination/ttd/index.html#sight/0/22.html?hideBrandTip=1",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Back on all days, the six places and a six-point route return, food markers are cleared
        // and the filter bar is hidden.
        tap(card(cards, "全部行程"));
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), markers(map, 1));
        assertEquals(6, routePoints(map));
        assertEquals(0, markers(map, 4).size());
        assertEquals(View.GONE, activity.findViewById(R.id.filter_container).getVisibility());
    }

    @Test
    public void routeMapOpenedOnADayItLacksOpensAPlaceOfAnyDay() throws Exception {
        // Day 9 is not in plan 501, yet all six places are drawn, and any day's card still opens
        // its info window.
        ScheduleBaiduMapActivity.start(host, 501, 9, "");
        final ScheduleBaiduMapActivity activity = startedActivity(host, ScheduleBaiduMapActivity.class);
        final BaiduMap map = map(activity, R.id.baidu_mapfragment);
        waitFor(() -> markers(map, 1).size() == 6);
        tap(card(cards(activity, R.id.mapRecyclerViewContainer), "外滩"));
        assertTrue(visibleTexts(activity.findViewById(R.id.baidu_mapfragment)).contains("外滩"));
    }

    @Test
    public void editMapSavesTheDraggedOrder() throws Exception {
        // Opens the editing map with a null third argument; all six places are drawn at once.
        ScheduleEditBaiduMapActivity.launch(host, 501, null);
        final ScheduleEditBaiduMapActivity activity = startedActivity(host, ScheduleEditBaiduMapActivity.class);
        final BaiduMap map = map(activity, R.id.ScheduleEditMapFragment);
        RecyclerView cards = cards(activity, R.id.horizontal_data_view);
        waitFor(() -> markers(map, 1).size() == 6);
        // Dismissing the tip hides it and stores schedule_edit_map_tip_flag as true in
        // preferences.
        tap(activity.findViewById(R.id.schedule_edit_map_tip_btn));
        assertEquals(View.GONE, activity.findViewById(R.id.schedule_edit_map_tip).getVisibility());
        assertTrue(PreferencesHelper.getSharedPreferences().getBoolean("schedule_edit_map_tip_flag", false));

        // Drag 故宫 by its handle past 天坛.
        View card = card(cards, "故宫");
        // The card's centre, in the RecyclerView's own coordinates, which is where
        // dispatchTouchEvent expects them.
        float x = card.getLeft() + card.getWidth() / 2f, y = card.getTop() + card.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // DOWN reaches the RecyclerView first and the handle's long click follows, the order in
        // which a finger would start the drag.
        cards.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        card.findViewById(R.id.schedule_map_poi_drag_handle).performLongClick();
        // Eight moves of 20px each, with 20ms of looper time after each, carry the card 160px to
        // the right, past 天坛.
        for (int step = 1; step <= 8; step++) {
            cards.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + step * 20, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // UP at the last offset, x + 160, ends the drag.
        cards.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + 160, y, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // Back triggers the save. The activity finishes after showing a 正在保存.. progress dialog and
        // a 保存成功 toast.
        tap(activity.findViewById(R.id.gs_common_title_back));
        waitFor(activity::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        Dialog saving = ShadowDialog.getLatestDialog();
        assertTrue(saving != null && visibleTexts(saving.getWindow().getDecorView()).contains("正在保存.."));
        // The ids show the swap: 故宫 1001 and 天坛 1002 trade places, 全聚德 1005 stays last, and the
        // day's memo survives the save.
        JSONObject firstDay = plan(501).getJSONArray("days").getJSONObject(0);
        assertEquals(Arrays.asList(1002, 1001, 1005), firstDay.getJSONArray("pois"));
        assertEquals("第一天轻松走走", firstDay.getString("memo"));
        // The save also sets has_update_map to 1 and records the update callback name in H5Global.
        assertEquals(1, PreferencesHelper.getSharedPreferences().getInt("has_update_map", 0));
        assertEquals("travelPlanListUpdateCallBack", H5Global.h5WebViewCallbackString);
    }

    @Test
    public void deletingADaysOnlyPlaceMayDropTheDayAndTheLastPlaceDropsThePlan() throws Exception {
        ScheduleEditBaiduMapActivity.launch(host, 501, null);
        final ScheduleEditBaiduMapActivity activity = startedActivity(host, ScheduleEditBaiduMapActivity.class);
        RecyclerView cards = cards(activity, R.id.horizontal_data_view);
        waitFor(() -> markers(map(activity, R.id.ScheduleEditMapFragment), 1).size() == 6);
        // Deleting 故宫 from day 1 asks nothing, because the day still has two places.
        tap(card(cards, "故宫"));
        tap(activity.findViewById(R.id.schedule_poi_card_delete));
        // 天坛 now has 故宫's number 1, and its card still opens its info card.
        tap(card(cards, "天坛"));
        assertTrue(visibleTexts(activity.findViewById(R.id.ScheduleEditMapFragment)).contains("天坛"));
        // 西湖 is DAY3's only place, so deleting it asks whether to drop the day too, and the
        // positive answer drops it.
        tap(card(cards, "西湖"));
        tap(activity.findViewById(R.id.schedule_poi_card_delete));
        answer("DAY3无行程啦,DAY3(含今日备忘)也要删掉吗?", DialogInterface.BUTTON_POSITIVE);
        // Seven cards remain once DAY3 and the two places are gone.
        assertEquals(7, cards.getAdapter().getItemCount());
        tap(activity.findViewById(R.id.gs_common_title_back));
        waitFor(activity::isFinishing);
        // After saving, only days 9001 and 9002 remain, and day 1 holds 天坛 1002 and 全聚德 1005.
        assertEquals(Arrays.asList(9001, 9002), plan(501).getJSONArray("days").stream().map(day -> ((JSONObject) day).getIntValue("nodeId")).toList());
        assertEquals(Arrays.asList(1002, 1005), plan(501).getJSONArray("days").getJSONObject(0).getJSONArray("pois"));

        // Plan 502 has a single place, 王府井, so its list holds two cards.
        ScheduleEditBaiduMapActivity.launch(host, 502, null);
        final ScheduleEditBaiduMapActivity single = startedActivity(host, ScheduleEditBaiduMapActivity.class);
        final RecyclerView singleCards = cards(single, R.id.horizontal_data_view);
        waitFor(() -> singleCards.getAdapter().getItemCount() == 2);
        tap(card(singleCards, "王府井"));
        tap(single.findViewById(R.id.schedule_poi_card_delete));
        // Deleting the plan's last place asks with the plan-deletion string. Confirming removes
        // the whole plan from the server, finishes the activity and records the delete callback
        // name.
        answer(single.getString(R.string.schedule_edit_map_dialog_message), DialogInterface.BUTTON_POSITIVE);
        waitFor(single::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(null, plan(502));
        assertEquals("travelPlanListDeleteCallBack", H5Global.h5WebViewCallbackString);
    }

    @Test
    public void distancesLabelConsecutivePlacesOfADay() {
        ArrayList<ScheduleMapItemModel> items = new ArrayList<ScheduleMapItemModel>();
        // A view-type 2 row, the day header, comes before five view-type 1 places, and the result
        // has one label per gap between consecutive places: four.
        ScheduleMapItemModel day = new ScheduleMapItemModel();
        day.setViewType(2);
        items.add(day);
        // First two places differ by 0.0075° of latitude, about 834 m. The next gap is 4.7 km. The
        // jump to Shanghai is over 99 km, so it shows >99公里. The pair ending at (0, 0) gets a
        // single-space label.
        double[][] places = {{39.9163, 116.3972}, {39.9238, 116.3972}, {39.8822, 116.4066}, {31.24, 121.49}, {0, 0}};
        for (double[] place : places) {
            ScheduleMapItemModel poi = new ScheduleMapItemModel();
            poi.setViewType(1);
            poi.setMarsLat(place[0]);
            poi.setMarsLon(place[1]);
            items.add(poi);
        }
        Pair<ArrayList<Float>, ArrayList<String>> labels = ScheduleMapUtils.buildPoiDistanceLabels(items);
        assertEquals(Arrays.asList("834米", "4.7公里", ">99公里", " "), labels.second);
        // One float accompanies each label.
        assertEquals(4, labels.first.size());
    }

    @Test
    public void recommendationsKeepADomesticPlaceWithoutOverseasCoordinates() {
        // Only the gdCoordModel coordinates are set, as strings.
        GetRecommendInfoForScheduleMapResponse response = new GetRecommendInfoForScheduleMapResponse();
        SchedulePoiDetailModel hotel = new SchedulePoiDetailModel();
        hotel.gdCoordModel.latitude = "39.9127";
        hotel.gdCoordModel.longitude = "116.4130";
        response.poisList.add(hotel);
        // Built with icon type 2 (hotel). The Mars longitude is parsed from the string, while the
        // Google latitude stays 0.
        ScheduleMapItemModel item = ScheduleMapUtils.buildRecommendItems(2, response, -1).get(0);
        assertEquals(116.413, item.getMarsLon(), 0);
        assertEquals(0, item.getGoogleLat(), 0);
    }
}
