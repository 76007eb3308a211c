/*
 * Drives TravelPlanListActivity, the day-by-day list of a plan, against the shared test server. It
 * covers loading, row content, and taps that start detail, navigation, map, share and hotel pages.
 * It also covers results returned by the plan editor. open() waits until the loading container has
 * its single child, and rows are read by asking the adapter for each view directly. Member login
 * is static state, so it is reset after each test; one test also replaces the Geocoder with a
 * shadow that always answers 北京.
 */
package ctrip.android.destination.schedule.view.travelplanlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import ctrip.android.activity.manager.CtripLoginManager;
import ctrip.android.destination.schedule.R;
import ctrip.android.destination.schedule.ServerTestSupport;
import ctrip.android.destination.schedule.view.editplan.ScheduleEditPlanFragment;
import ctrip.android.destination.view.common.GSGenericFragmentActivity;

@RunWith(RobolectricTestRunner.class)
public class TravelPlanListActivityTest extends ServerTestSupport {

    /**
     * The share URL passed here comes back unchanged in the share text.
     */
    private TravelPlanListActivity open(int planId) throws Exception {
        TravelPlanListActivity.start(host, planId, "https://share.example/plan/" + planId);
        final TravelPlanListActivity activity = startedActivity(host, TravelPlanListActivity.class);
        // Loading counts as done once the loading container holds exactly one child. The same
        // container shows the retry text when loading fails.
        waitFor(() -> ((ViewGroup) activity.findViewById(R.id.schedule_detail_loading)).getChildCount() == 1);
        return activity;
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.schedule_detail_listView);
    }

    /** Each row's visible texts, joined with "|". */
    private static ArrayList<String> rows(Activity activity) {
        ListView list = list(activity);
        ArrayList<String> rows = new ArrayList<String>();
        // Each view comes from getView(i, null, list), so rows off screen are read too. A null
        // adapter yields an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(String.join("|", visibleTexts(list.getAdapter().getView(i, null, list))));
        }
        return rows;
    }

    private static View actionBarButton(Activity activity, int id) {
        // Map and share buttons live in the action bar's custom view, not in the activity layout.
        return activity.getActionBar().getCustomView().findViewById(id);
    }

    @After
    public void signOut() {
        // Member login is global, so a test that logs in would otherwise carry it into the next
        // test.
        CtripLoginManager.setMemberLogin(false);
    }

    @Test
    public void listsThePlanDayByDay() throws Exception {
        TravelPlanListActivity activity = open(501);
        ArrayList<String> rows = rows(activity);
        // Row 0 is the header with title, day count and place count. Each day follows with a
        // header row, a memo row, place rows and distance rows between places.
        assertEquals("北京上海三日游|3天|6个旅行地", rows.get(0));
        assertEquals("DAY1 北京", rows.get(1));
        assertEquals("第一天轻松走走", rows.get(2));
        assertEquals("故宫|游玩简介: 明清两代的皇家宫殿。", rows.get(3));
        // The distance row between 故宫 and 天坛 shows 3.9 km and a navigation link.
        assertEquals("3.9公里|导航", rows.get(4));
        assertEquals("DAY2 上海", rows.get(8));
        // Fifteen rows in all for three days and six places.
        assertEquals(15, rows.size());
        assertEquals(View.VISIBLE, actionBarButton(activity, R.id.mBtnMap).getVisibility());

        // Clicking row 3 (故宫) opens its sight page, id 11.
        list(activity).performItemClick(null, 3, 3);
        assertEquals("hybrid://webapp/destination/ttd/index.html#sight/0/11.html?hideBrandTip=1",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // The navigation link builds a geo: URI from 故宫 to 天坛, with both names percent-encoded as
        // UTF-8.
        click(list(activity).getAdapter().getView(4, null, list(activity)).findViewById(R.id.schedule_show_navigation_tv));
        assertEquals("geo:39.9163,116.3972?daddr=39.8822,116.4066&saddr_name=%E6%95%85%E5%AE%AB&daddr_name=%E5%A4%A9%E5%9D%9B",
                shadowOf(activity).getNextStartedActivity().getDataString());
        click(actionBarButton(activity, R.id.mBtnMap));
        assertEquals("hybrid://webapp/destination/journey/index.html#journeys/0/0-map.html?fromPage=travelPlan&planId=501",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Share starts a chooser. Its wrapped intent in EXTRA_INTENT carries the title as subject
        // and the share URL in the text.
        click(actionBarButton(activity, R.id.shareButton));
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("北京上海三日游", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("我在示例旅行目的地攻略制作的旅行计划 https://share.example/plan/501", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void emptyPlanHidesTheContentTillAReloadHasPointsAndFailureShowsRetry() throws Exception {
        // Plan 503 has no places, so the content stays hidden and the share button invisible.
        TravelPlanListActivity activity = open(503);
        assertEquals(View.GONE, activity.findViewById(R.id.schedule_detail_context_view).getVisibility());
        assertEquals(View.INVISIBLE, actionBarButton(activity, R.id.shareButton).getVisibility());
        click(activity.findViewById(R.id.edit_schedule));
        Intent editIntent = shadowOf(activity).peekNextStartedActivityForResult().intent;
        // Copies plan 502's days (table row 1) into plan 503 (row 2) before returning the editor's
        // result, so the reload finds places.
        server.table("plans").getJSONObject(2).put("days", server.table("plans").getJSONObject(1).getJSONArray("days"));
        // RESULT_OK with isFinishPrevPage false makes the list reload rather than close.
        shadowOf(activity).receiveResult(editIntent, Activity.RESULT_OK, new Intent().putExtra("isFinishPrevPage", false));
        waitFor(() -> list(activity).getAdapter() != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.schedule_detail_context_view).getVisibility());

        // With the server stopped, a new load fails, shows the retry text and leaves the map
        // button invisible.
        server.stop();
        TravelPlanListActivity.start(host, 501, "");
        final TravelPlanListActivity failed = startedActivity(host, TravelPlanListActivity.class);
        waitFor(() -> visibleTexts(failed.findViewById(R.id.schedule_detail_loading)).contains("网络不给力，点击重新加载"));
        assertEquals(View.INVISIBLE, actionBarButton(failed, R.id.mBtnMap).getVisibility());
    }

    @Test
    public void afterASaveThePlanReloadsAndAfterADeleteTheListCloses() throws Exception {
        TravelPlanListActivity activity = open(501);
        click(activity.findViewById(R.id.edit_schedule));
        Intent editIntent = shadowOf(activity).peekNextStartedActivityForResult().intent;
        // The editor is a fragment hosted in GSGenericFragmentActivity; the test waits for its
        // recycler to fill before saving.
        ScheduleEditPlanFragment editor = hostedFragment(activity, ScheduleEditPlanFragment.class);
        waitFor(() -> editor.getView().findViewById(R.id.my_recycler_view) != null
                && ((ViewGroup) editor.getView().findViewById(R.id.my_recycler_view)).getChildCount() > 0);
        click(editor.getView().findViewById(R.id.schedule_edit_save_btn));
        waitFor(() -> editor.getActivity().isFinishing());
        // The title changes on the server after the save, so only a reload can show it.
        server.table("plans").getJSONObject(0).put("title", "改过的计划");
        GSGenericFragmentActivity editActivity = (GSGenericFragmentActivity) editor.getActivity();
        // Delivers the editor's own result code and intent, as a real return would.
        shadowOf(activity).receiveResult(editIntent, shadowOf(editActivity).getResultCode(), shadowOf(editActivity).getResultIntent());
        waitFor(() -> rows(activity).get(0).startsWith("改过的计划"));

        // A dialog with a generate button is shown after the reload. While logged out, pressing it
        // starts nothing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.plan_generate_btn).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // After logging in and delivering another OK result, the new dialog's button opens the
        // community page.
        CtripLoginManager.setMemberLogin(true);
        shadowOf(activity).receiveResult(editIntent, Activity.RESULT_OK, new Intent().putExtra("isFinishPrevPage", false));
        ShadowDialog.getLatestDialog().findViewById(R.id.plan_generate_btn).performClick();
        assertEquals("hybrid://webapp/destination/community/index.html", shadowOf(activity).getNextStartedActivity().getDataString());

        // isFinishPrevPage true closes the list.
        shadowOf(activity).receiveResult(editIntent, Activity.RESULT_OK, new Intent().putExtra("isFinishPrevPage", true));
        assertTrue(activity.isFinishing());
    }

    /** The geocoder of a device in Beijing. */
    @Implements(Geocoder.class)
    public static class BeijingGeocoder {
        /**
         * Reporting a present geocoder lets the activity ask it for an address.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Any coordinates resolve to one Chinese address whose locality is 北京.
            Address address = new Address(Locale.CHINA);
            address.setLocality("北京");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = BeijingGeocoder.class)
    public void hotelRowOpensTheHotelWithTheUsersDistrict() throws Exception {
        // A last-known GPS fix near Beijing gives the geocoder a position to resolve.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(39.9);
        location.setLongitude(116.4);
        shadowOf((LocationManager) host.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // The first hotel row is copied into pois, and its id 1901 is appended to plan 502's first
        // day, so the list shows a hotel row.
        server.table("pois").add(server.table("hotels").getJSONObject(0));
        server.table("plans").getJSONObject(1).getJSONArray("days").getJSONObject(0).getJSONArray("pois").add(1901);
        TravelPlanListActivity activity = open(502);
        ArrayList<String> rows = rows(activity);
        // Finds the row that starts with 王府井饭店; get() throws if there is none.
        int hotel = rows.indexOf(rows.stream().filter(row -> row.startsWith("王府井饭店")).findFirst().get());
        list(activity).performItemClick(null, hotel, hotel);
        // The hotel URL carries poi id 1901 and districtId 2 while the device resolves to 北京.
        assertEquals("hybrid://webapp/hotel/index.html#detail?hotelId=0&poiId=1901&districtId=2",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
