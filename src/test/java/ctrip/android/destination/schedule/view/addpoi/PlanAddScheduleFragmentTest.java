/*
 * Robolectric tests for the screen that adds places to a plan, run against the test server from
 * ServerTestSupport. open starts a plain hosted fragment as the caller, builds a district list and
 * marks place 1002 as already planned. It then calls goFromScheduleEdit and builds the add screen
 * from the intent the caller recorded, keeping its controller in page. The tests pick from the
 * district and type dropdowns, page through results and choose a city. They also add places, go
 * through the search screen and back, and read the list the screen returns. The other helpers read
 * rows and dropdown entries from the fragment's view.
 */
package ctrip.android.destination.schedule.view.addpoi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Semaphore;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.destination.business.districtEx.model.ScheduleDistrictSummaryModel;
import ctrip.android.destination.schedule.R;
import ctrip.android.destination.schedule.ServerTestSupport;
import ctrip.android.destination.schedule.model.SchedulePoiSummaryUIModel;
import ctrip.android.destination.schedule.model.ScheduleSelectItemModel;
import ctrip.android.destination.schedule.model.ScheduleTravelViewModel;
import ctrip.android.destination.view.base.GSBaseFragment;
import ctrip.android.destination.view.cityselect.GSCitySelectFragment;
import ctrip.android.destination.view.common.GSGenericFragmentActivity;
import ctrip.android.destination.view.util.GSOkHttpClient;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class PlanAddScheduleFragmentTest extends ServerTestSupport {

    /**
     * Controller of the add screen from the latest open call; the late-reply test uses it to take
     * the screen through pause, stop and destroy.
     */
    private ActivityController<GSGenericFragmentActivity> page;

    /** Opens the screen from a plain hosted fragment, with the districts (2 北京, 3 上海) and 天坛 in the plan. */
    private PlanAddScheduleFragment open(String typeName, int... districtIds) throws Exception {
        // A plain GSBaseFragment is hosted only so goFromScheduleEdit has a caller fragment to
        // start from.
        GSGenericFragmentActivity.start(host, GSBaseFragment.class, new Bundle());
        GSGenericFragmentActivity caller = startedActivity(host, GSGenericFragmentActivity.class);
        ArrayList<ScheduleDistrictSummaryModel> districts = new ArrayList<>();
        for (int id : districtIds) {
            ScheduleDistrictSummaryModel district = new ScheduleDistrictSummaryModel();
            district.districtId = id;
            // Only ids 2 and 3 are expected; any id other than 2 is named 上海.
            district.districtName = id == 2 ? "北京" : "上海";
            districts.add(district);
        }
        SchedulePoiSummaryUIModel inPlan = new SchedulePoiSummaryUIModel();
        // 1002 is 天坛, already in the plan, which is why its row offers "再添加" instead of "添加".
        inPlan.globalPoiId = 1002;
        PlanAddScheduleFragment.goFromScheduleEdit(caller.getFragment(), districts, new ArrayList<>(Arrays.asList(inPlan)), typeName);
        // setup takes the new activity through create, start and resume; idling afterwards lets
        // posted work finish before the fragment is returned.
        page = Robolectric.buildActivity(GSGenericFragmentActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return (PlanAddScheduleFragment) page.get().getFragment();
    }

    private static ListView list(android.support.v4.app.Fragment fragment, int id) {
        return (ListView) fragment.getView().findViewById(id);
    }

    private static String text(PlanAddScheduleFragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /** The first text of each place row. */
    /** Opens a dropdown (district: first, type: second) and returns its entries. */
    private static List<String> dropdown(PlanAddScheduleFragment fragment, int tabId, int listId) {
        // Tapping the tab opens the dropdown. The list is looked up again on every pass and each
        // entry's name is read from its ScheduleSelectItemModel.
        click(fragment.getView().findViewById(tabId));
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < list(fragment, listId).getCount(); i++) {
            entries.add(((ScheduleSelectItemModel) list(fragment, listId).getItemAtPosition(i)).name);
        }
        return entries;
    }

    private static void pick(PlanAddScheduleFragment fragment, int tabId, int listId, String name) {
        // The item is clicked at the index its name has in the freshly opened dropdown, so pick
        // also opens the dropdown first.
        int position = dropdown(fragment, tabId, listId).indexOf(name);
        list(fragment, listId).performItemClick(null, position, position);
    }

    @Test
    public void opensWithOrdersElseFirstTypeAndDropdownsReload() throws Exception {
        PlanAddScheduleFragment fragment = open("", 2, 3);
        ListView places = list(fragment, R.id.trip_scene_listview);
        // With no type given, the first district's orders are shown first, labelled "来自订单", and a
        // booked place says "已预订".
        waitFor(() -> names(places).equals(Arrays.asList("故宫,北京", "全聚德,北京")));
        assertEquals("来自订单", text(fragment, R.id.second_label));
        assertTrue(visibleTexts(row(places, "故宫")).contains("已预订"));
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.trip_scene_nodata_view).getVisibility());

        // Switching to 上海 drops the orders entry. The type label falls back to the first type, 美食,
        // and the type dropdown then lists the eight types in this order.
        pick(fragment, R.id.first_label_layout, R.id.first_list, "上海");
        waitFor(() -> names(places).equals(Arrays.asList("小杨生煎,上海")));
        assertEquals("美食", text(fragment, R.id.second_label));
        assertEquals(Arrays.asList("美食", "酒店", "景点", "玩乐", "购物", "机场", "火车站", "汽车站"),
                dropdown(fragment, R.id.second_label_layout, R.id.second_list));
        pick(fragment, R.id.second_label_layout, R.id.second_list, "景点");
        waitFor(() -> names(places).equals(Arrays.asList("外滩,上海", "豫园,上海")));
        // The no-data view, visible while orders were shown, is hidden once a type search has
        // results.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.trip_scene_nodata_view).getVisibility());
    }

    @Test
    public void leavingWhileTheOrdersLoadIgnoresTheirLateReply() throws Exception {
        // With no permits, the orders service blocks until the test releases it, so its reply can
        // be made to arrive after the screen is gone.
        Semaphore reply = new Semaphore(0);
        server.addService("getPoisFromUserOrder", params -> {
            reply.acquireUninterruptibly();
            return new JSONObject().fluentPut("poisList", new JSONArray());
        });
        open("", 2);
        // hasQueuedThreads turns true once the server thread is blocked in acquire, meaning the
        // request is in flight.
        waitFor(reply::hasQueuedThreads);
        page.get().onBackPressed();
        // The screen is taken all the way through destroy before the reply is released.
        page.pause().stop().destroy();
        reply.release();
        // Waiting for OkHttp's dispatcher to have no running calls, then idling the main looper,
        // lets the late callback and anything it posts run. The test passes if none of it throws.
        waitFor(() -> GSOkHttpClient.getInstance().getOkHttpClient().getDispatcher().getRunningCallCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void openWithTypePagesTheTypeSearch() throws Exception {
        // Adds 25 rows copied from the third pois row, with ids 5000 to 5024, so the 景点 search has
        // more than one page.
        for (int i = 0; i < 25; i++) {
            server.table("pois").add(server.table("pois").getJSONObject(2).fluentPut("globalPoiId", 5000 + i).clone());
        }
        PlanAddScheduleFragment fragment = open("景点", 2);
        ListView places = list(fragment, R.id.trip_scene_listview);
        // The first page holds 20 places; the count has 2 more entries that are not places.
        waitFor(() -> places.getCount() == 20 + 2);
        assertEquals("景点", text(fragment, R.id.second_label));
        assertTrue(visibleTexts(row(places, "天坛")).contains("再添加"));
        for (int i = 0; i < 30; i++) {
            // The shorter 640dp screen keeps the list scrollable. Thirty half-screen scrolls reach
            // the end and trigger the next page, bringing the places to 28.
            places.scrollListBy(places.getHeight() / 2);
        }
        waitFor(() -> places.getCount() == 28 + 2);
    }

    @Test
    public void otherDestinationAddsThePickedCityAndSelectsIt() throws Exception {
        PlanAddScheduleFragment fragment = open("", 3);
        waitFor(() -> names(list(fragment, R.id.trip_scene_listview)).equals(Arrays.asList("小杨生煎,上海")));
        // "其他目的地" is not a district: it starts the city selector for a result.
        pick(fragment, R.id.first_label_layout, R.id.first_list, "其他目的地");
        Intent request = shadowOf(fragment.getActivity()).peekNextStartedActivityForResult().intent;
        GSCitySelectFragment cities = hostedFragment(fragment.getActivity(), GSCitySelectFragment.class);
        ListView cityList = list(cities, R.id.dest_search_list);
        // The selector first lists 7 cities. Typing "北" filters them to 1, and tapping it finishes
        // the selector, whose result is then handed back by hand.
        waitFor(() -> cityList.getCount() == 7);
        ((EditText) cities.getView().findViewById(R.id.dest_search_edit)).setText("北");
        waitFor(() -> cityList.getCount() == 1);
        cityList.performItemClick(null, 0, 0);
        assertTrue(cities.getActivity().isFinishing());
        shadowOf(fragment.getActivity()).receiveResult(request, shadowOf(cities.getActivity()).getResultCode(), shadowOf(cities.getActivity()).getResultIntent());

        // The picked city becomes the selected district, its orders load, and it joins the
        // dropdown ahead of "其他目的地".
        assertEquals("北京", text(fragment, R.id.first_label));
        waitFor(() -> names(list(fragment, R.id.trip_scene_listview)).equals(Arrays.asList("故宫,北京", "全聚德,北京")));
        assertEquals(Arrays.asList("北京", "上海", "其他目的地"), dropdown(fragment, R.id.first_label_layout, R.id.first_list));
    }

    @Test
    public void addCollectsThePlaceAndRowOpensItsDetailPage() throws Exception {
        PlanAddScheduleFragment fragment = open("景点", 2);
        ListView places = list(fragment, R.id.trip_scene_listview);
        waitFor(() -> names(places).size() == 3);
        TextView add = (TextView) row(places, "故宫").findViewById(R.id.poi_add_button);
        assertEquals("添加", add.getText().toString());
        // The first tap adds 故宫 and relabels the button "再添加". A second tap only shows the "已添加"
        // toast.
        add.performClick();
        assertEquals("再添加", add.getText().toString());
        add.performClick();
        assertEquals("已添加", ShadowToast.getTextOfLatestToast());

        row(places, "故宫").performClick();
        // Tapping the row opens the place's detail page through a plain ACTION_VIEW intent.
        Intent detail = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, detail.getAction());
        assertEquals("hybrid://webapp/destination/ttd/index.html#sight/0/11.html?hideBrandTip=1", detail.getDataString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void searchPicksComeBackUserAddedAndBackReturnsAllAdded() throws Exception {
        PlanAddScheduleFragment fragment = open("景点", 3);
        ListView places = list(fragment, R.id.trip_scene_listview);
        waitFor(() -> names(places).size() == 2);
        // 外滩 is added from the list before the search, so the result later holds both sources.
        row(places, "外滩").findViewById(R.id.poi_add_button).performClick();

        fragment.getView().findViewById(R.id.trip_scene_search).performClick();
        // The request is only peeked so it can be paired with the search screen's result later.
        Intent request = shadowOf(fragment.getActivity()).peekNextStartedActivityForResult().intent;
        PlanScheduleSearchFragment search = hostedFragment(fragment.getActivity(), PlanScheduleSearchFragment.class);
        ((EditText) search.getView().findViewById(R.id.dest_search_edit)).setText("园");
        waitFor(() -> names(list(search, R.id.dest_search_list)).equals(Arrays.asList("豫园,上海")));
        row(list(search, R.id.dest_search_list), "豫园").findViewById(R.id.poi_add_button).performClick();
        search.getActivity().onBackPressed();
        // The back press lets the search screen set its result, which is delivered by hand to the
        // add screen.
        shadowOf(fragment.getActivity()).receiveResult(request, shadowOf(search.getActivity()).getResultCode(), shadowOf(search.getActivity()).getResultIntent());

        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The place added in the search comes back marked as added in this list.
        assertTrue(visibleTexts(row(places, "豫园")).contains("再添加"));
        fragment.getView().findViewById(R.id.trip_scene_search).performClick();
        Bundle next = shadowOf(fragment.getActivity()).getNextStartedActivity().getBundleExtra(GSGenericFragmentActivity.KEY_ARGUMENTS);
        // Opening the search again passes MODEL_MAP, in which id 2002 is now flagged as added by
        // the user.
        assertTrue(((HashMap<Integer, SchedulePoiSummaryUIModel>) next.getSerializable("MODEL_MAP")).get(2002).isTravelPlanUserAdd);

        // The back button finishes with RESULT_OK, and KEY_LIST lists the added places in the
        // order added. It leaves out 天坛, which was already planned.
        fragment.getView().findViewById(R.id.back_button).performClick();
        assertTrue(fragment.getActivity().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(fragment.getActivity()).getResultCode());
        List<String> added = new ArrayList<>();
        for (ScheduleTravelViewModel poi : (ArrayList<ScheduleTravelViewModel>) shadowOf(fragment.getActivity()).getResultIntent().getSerializableExtra("KEY_LIST")) {
            added.add(poi.name);
        }
        assertEquals(Arrays.asList("外滩", "豫园"), added);
    }
}
