/*
 * Drives the web-based plan map, ScheduleGoogleMapActivity, whose fragment hosts an H5WebView that
 * loads the map page. The page reaches native code through the JavaScript interface registered as
 * gs_map, which these tests call directly by reflection. Native code answers by running
 * gs_map_native_mark.<function>(...) scripts, which the WebView keeps in executedScripts. Helpers
 * pull the argument of the newest script for a function, parse marker lists from it and tap cards,
 * idling the main looper after each step. Every test opens plan 501 from the shared test server.
 */
package ctrip.android.destination.schedule.view.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ctrip.android.destination.schedule.R;
import ctrip.android.destination.schedule.ServerTestSupport;
import ctrip.android.destination.schedule.view.map.baidu.ScheduleEditMapHorizontalView;
import ctrip.android.destination.schedule.view.map.google.ScheduleGoogleMapActivity;
import ctrip.android.destination.schedule.view.map.google.ScheduleGoogleMapFragment;
import ctrip.android.view.h5.util.H5Global;
import ctrip.android.view.h5.view.H5WebView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GooglePlanMapTest extends ServerTestSupport {

    /** The page calling the "gs_map" bridge. */
    private static void call(Object bridge, String method, Object... args) throws Exception {
        // Invokes each public bridge method with that name, overloads included, so the arguments
        // must fit each one found. A name with no match does nothing.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
        // 200ms of looper time lets work posted by the bridge method run before the scripts are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The argument of the last script that called the page's map function. */
    private static String lastCall(H5WebView web, String function) {
        List<String> scripts = web.executedScripts;
        // Walks from the newest script backwards, so the latest call of the function wins.
        for (int i = scripts.size() - 1; i >= 0; i--) {
            if (scripts.get(i).startsWith("gs_map_native_mark." + function + "(")) {
                String script = scripts.get(i);
                // Offset function.length() + 20 skips the 19-character prefix gs_map_native_mark.
                // and the opening parenthesis, and the last ')' ends the argument. For
                // gs_map_native_mark.clearMarkerByType(97); this yields 97.
                return script.substring(function.length() + 20, script.lastIndexOf(')'));
            }
        }
        throw new AssertionError(function);
    }

    private static List<String> markerNames(H5WebView web) {
        ArrayList<String> names = new ArrayList<String>();
        // Joins each marker's text (its number) with its name, for example 1故宫, from the newest
        // marker list shown.
        for (Object marker : JSON.parseArray(lastCall(web, "addMarkerListAndShowAll"))) {
            names.add(((JSONObject) marker).getString("text") + ((JSONObject) marker).getString("name"));
        }
        return names;
    }

    private static void tap(View view) {
        click(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapCard(ScheduleGoogleMapActivity activity, String text) {
        // Every laid-out card showing the text is tapped, not only the first.
        RecyclerView cards = ((ScheduleEditMapHorizontalView) activity.findViewById(R.id.horizontal_view)).mRecyclerView;
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (visibleTexts(cards.getChildAt(i)).contains(text)) {
                tap(cards.getChildAt(i));
            }
        }
    }

    private ScheduleGoogleMapActivity open(int type, int day, String sortType) throws Exception {
        // The launch goes through host, so the test waits for host to have a started activity,
        // builds it, then gives it a second of looper time to load.
        ScheduleGoogleMapActivity.launch(host, 501, null, type, day, sortType);
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        ScheduleGoogleMapActivity activity = startedActivity(host, ScheduleGoogleMapActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private static H5WebView web(ScheduleGoogleMapActivity activity) {
        // Reads the WebView field of the fragment in R.id.view_fragment.
        return ((ScheduleGoogleMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.view_fragment)).mWebView;
    }

    @Test
    public void planMapDrawsADayDeletesAPlaceAndSaves() throws Exception {
        // Type 1 with day 0 opens all days; in this mode deletions are saved on close.
        ScheduleGoogleMapActivity activity = open(1, 0, "");
        H5WebView web = web(activity);
        assertEquals("hybrid://webapp/destination/map/index.html#map/native/gmap.html", shadowOf(web).getLastLoadedUrl());
        Object bridge = shadowOf(web).getJavascriptInterface("gs_map");
        call(bridge, "initgooglemap");
        // Non-breaking spaces are stripped before looking for 故宫's latitude in the init script.
        assertTrue(web.executedScripts.get(web.executedScripts.size() - 1).replace("\u00a0", "").contains("lat:39.9163,"));
        call(bridge, "addmarker");
        // The six places are numbered in plan order, and the route polyline gets one point per
        // place.
        assertEquals(Arrays.asList("1故宫", "2天坛", "3全聚德", "4外滩", "5豫园", "6西湖"), markerNames(web));
        assertEquals(6, JSON.parseObject(lastCall(web, "polyline")).getJSONArray("latlngs").size());

        tapCard(activity, "DAY2");
        // Choosing DAY2 first clears markers of type 97, then redraws only 外滩 and 豫园.
        assertEquals("97", lastCall(web, "clearMarkerByType"));
        assertEquals(Arrays.asList("4外滩", "5豫园"), markerNames(web));

        // The page reports a marker tap as JSON with id and coordinates. Native code answers with
        // the place's JSON in an info window, and with the id and marker type, 5,97, for
        // showCurrentMarker.
        call(bridge, "markerclick", "{\"id\":5,\"lat\":31.2272,\"lng\":121.4921}");
        assertTrue(lastCall(web, "showInfoWindow").contains("\"name\":\"豫园\""));
        assertEquals("5,97", lastCall(web, "showCurrentMarker"));
        // Callback action 1 deletes the place with id 4, 外滩, and 豫园 is renumbered 4.
        call(bridge, "callback", 1, "{\"id\":4,\"lat\":0,\"lng\":0}");
        assertEquals(Arrays.asList("4豫园"), markerNames(web));

        // Closing saves: DAY2 keeps only 2002 (豫园), and DAY1 is unchanged.
        activity.findViewById(R.id.map_close).performClick();
        waitFor(activity::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("travelPlanListUpdateCallBack", H5Global.h5WebViewCallbackString);
        JSONArray days = null;
        // Keeps the days of the last row whose travelPlanId is 501; days stays null if there is
        // none.
        for (Object plan : server.table("plans")) {
            days = ((JSONObject) plan).getIntValue("travelPlanId") == 501 ? ((JSONObject) plan).getJSONArray("days") : days;
        }
        assertEquals(Arrays.asList(2002), days.getJSONObject(1).getJSONArray("pois"));
        assertEquals(Arrays.asList(1001, 1002, 1005), days.getJSONObject(0).getJSONArray("pois"));
    }

    @Test
    public void routeMapFiltersHotelsNearTheDay() throws Exception {
        // Type 0 opens the route map.
        ScheduleGoogleMapActivity activity = open(0, 0, "");
        final H5WebView web = web(activity);
        Object bridge = shadowOf(web).getJavascriptInterface("gs_map");
        call(bridge, "initgooglemap");
        call(bridge, "addmarker");
        tapCard(activity, "DAY2");
        // Choosing a single day shows the bottom filter panel.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_panel).getVisibility());
        View hotelBox = activity.findViewById(R.id.hotel_rb).findViewById(R.id.gs_map_hotel_detail_radio_box_check);
        // Checking the hotel box clears type-14 markers, then adds the hotels near DAY2, each of
        // type 14.
        tap(hotelBox);
        waitFor(() -> lastCall(web, "clearMarkerByType").equals("14"));
        JSONObject hotel = JSON.parseArray(lastCall(web, "addMarkerListAndShowAll")).getJSONObject(0);
        assertEquals(14, hotel.getIntValue("type"));
        call(bridge, "markerclick", "{\"id\":" + hotel.getIntValue("id") + ",\"lat\":" + hotel.get("lat") + ",\"lng\":" + hotel.get("lng") + "}");
        assertTrue(lastCall(web, "showInfoWindow").contains("\"name\":\"" + hotel.getString("name") + "\""));
        // Callback action 2 on a hotel starts navigation. The URI ends with an empty start name
        // and the URI-encoded hotel name.
        call(bridge, "callback", 2, "{\"id\":" + hotel.getIntValue("id") + ",\"lat\":" + hotel.get("lat") + ",\"lng\":" + hotel.get("lng") + "}");
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("&saddr_name=&daddr_name=" + Uri.encode(hotel.getString("name"))));
        // Unchecking the box only clears type 14, and no script follows it.
        tap(hotelBox);
        assertEquals("gs_map_native_mark.clearMarkerByType(14);", web.executedScripts.get(web.executedScripts.size() - 1));
    }

    @Test
    public void dayMapFindsPlacesOfOtherDaysAndDeletesItsOnlyPlaceAsADay() throws Exception {
        // Opens on day 3, then switches to all days so that places of other days can be tapped.
        // Deleting 西湖, DAY3's only place, asks about the day.
        ScheduleGoogleMapActivity activity = open(0, 3, "");
        H5WebView web = web(activity);
        Object bridge = shadowOf(web).getJavascriptInterface("gs_map");
        call(bridge, "initgooglemap");
        call(bridge, "addmarker");
        tapCard(activity, "全部行程");
        call(bridge, "markerclick", "{\"id\":1,\"lat\":39.9163,\"lng\":116.3972}");
        assertTrue(lastCall(web, "showInfoWindow").contains("\"name\":\"故宫\""));
        call(bridge, "callback", 1, "{\"id\":6,\"lat\":30.259,\"lng\":120.1388}");
        assertEquals("DAY3无行程啦,DAY3(含今日备忘)也要删掉吗?", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void dayMapOpenedOnADayItLacksOpensAndDeletesPlacesOfAnyDay() throws Exception {
        // Day 9 is absent from the plan, yet a card of any day opens its info window.
        ScheduleGoogleMapActivity activity = open(0, 9, "");
        tapCard(activity, "外滩");
        assertTrue(lastCall(web(activity), "showInfoWindow").contains("\"name\":\"外滩\""));
        // In a fresh activity, deleting 西湖 needs no init or addmarker call first. The negative
        // answer still leaves markers 1 to 5 only.
        activity = open(0, 9, "");
        call(shadowOf(web(activity)).getJavascriptInterface("gs_map"), "callback", 1, "{\"id\":6,\"lat\":30.259,\"lng\":120.1388}");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("1故宫", "2天坛", "3全聚德", "4外滩", "5豫园"), markerNames(web(activity)));
    }

    @Test
    public void recommendationsWithoutAnIdOpenTheirOwnCards() throws Exception {
        // Each row gives table, poiType, name and latitude: two hotels (poiType 9) and one poi
        // (poiType 3), all with globalPoiId 0 and longitude 121.4900.
        String[][] places = {{"hotels", "9", "甲店", "31.2405"}, {"hotels", "9", "乙店", "31.2410"}, {"pois", "3", "丙馆", "31.2401"}};
        for (String[] place : places) {
            server.table(place[0]).add(JSON.parseObject("{globalPoiId:0,districtId:3,longitude:'121.4900',imgUrl:'poi.png',poiType:"
                    + place[1] + ",name:'" + place[2] + "',latitude:'" + place[3] + "'}"));
        }
        // Day 2, with both hotel and restaurant filters preset through the sort type.
        ScheduleGoogleMapActivity activity = open(0, 2, "hotel|restaurant");
        final H5WebView web = web(activity);
        Object bridge = shadowOf(web).getJavascriptInterface("gs_map");
        call(bridge, "initgooglemap");
        call(bridge, "addmarker");
        // Waits until both kinds of recommendation reach the page: 乙店 from the new rows and 小杨生煎
        // from the server's data.
        waitFor(() -> String.join("", web.executedScripts).contains("乙店") && String.join("", web.executedScripts).contains("小杨生煎"));
        // Both new hotels share id 0, so only the coordinates tell them apart: lat 31.241 is 乙店's
        // 31.2410, not 甲店's 31.2405.
        call(bridge, "markerclick", "{\"id\":0,\"lat\":31.241,\"lng\":121.49}");
        assertTrue(lastCall(web, "showInfoWindow").contains("\"name\":\"乙店\""));
        // A recommendation with its own id, 2004, opens its card as well.
        call(bridge, "markerclick", "{\"id\":2004,\"lat\":31.233,\"lng\":121.47}");
        assertTrue(lastCall(web, "showInfoWindow").contains("\"name\":\"小杨生煎\""));
    }
}
