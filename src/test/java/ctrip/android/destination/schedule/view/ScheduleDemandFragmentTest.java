/*
 * Robolectric tests for the trip-demand screen, opened through the bus by path or through its go
 * method. They choose an area, a day count and theme tags. Then they check the hybrid search URL
 * that the recommend button opens, with or without a last known GPS location. Further tests check
 * the tag rules: 不限 excludes other tags and at most five themes may be picked. A last test covers
 * the error view and its retry when the server is stopped.
 */
package ctrip.android.destination.schedule.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ctrip.android.destination.schedule.DestinationScheduleBusObject;
import ctrip.android.destination.schedule.R;
import ctrip.android.destination.schedule.ServerTestSupport;
import ctrip.android.destination.schedule.model.SheduleDistrictSummaryInfoModel;
import ctrip.business.bus.Bus;

@RunWith(RobolectricTestRunner.class)
public class ScheduleDemandFragmentTest extends ServerTestSupport {

    /** Opens the screen as the host does, through its bus. */
    private ScheduleDemandFragment open() throws Exception {
        // The bus object is registered under "destinationschedule" before the call, so the path
        // "destinationschedule/ScheduleDemandFragment" can be resolved.
        Bus.register(new DestinationScheduleBusObject("destinationschedule"));
        Bus.callData(host, "destinationschedule/ScheduleDemandFragment");
        final ScheduleDemandFragment fragment = hostedFragment(host, ScheduleDemandFragment.class);
        // The tag grid has items only after the load finishes, so waiting for it means the screen
        // is ready.
        waitFor(() -> grid(fragment, R.id.sort_list_gv).getCount() > 0);
        return fragment;
    }

    private static GridView grid(ScheduleDemandFragment fragment, int id) {
        return (GridView) fragment.getView().findViewById(id);
    }

    /**
     * Finds the tag by name and clicks its grid position; a missing name fails the test with that
     * name.
     */
    private static void tapTag(ScheduleDemandFragment fragment, String name) {
        GridView grid = grid(fragment, R.id.sort_list_gv);
        for (int i = 0; i < grid.getCount(); i++) {
            if (name.equals(((SheduleCommonTagInfoModel) grid.getItemAtPosition(i)).tagName)) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Reads the selection flag from the tag model itself, not from the row view.
     */
    private static boolean selected(ScheduleDemandFragment fragment, String name) {
        GridView grid = grid(fragment, R.id.sort_list_gv);
        for (int i = 0; i < grid.getCount(); i++) {
            SheduleCommonTagInfoModel tag = (SheduleCommonTagInfoModel) grid.getItemAtPosition(i);
            if (name.equals(tag.tagName)) {
                return tag.isSelected;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * DOWN and UP at the same point at y = 10 make a tap at horizontal position x.
     */
    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void picksBecomeTheJourneyUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting the permission and setting a last known GPS fix gives the screen a location to
        // use.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.5);
        location.setLongitude(121.25);
        location.setTime(1);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        ScheduleDemandFragment fragment = open();
        GridView areas = grid(fragment, R.id.area_list_gv);
        // With a location, 周边 comes first and raises the area count from 4 to 5.
        assertEquals("周边", ((SheduleDistrictSummaryInfoModel) areas.getItemAtPosition(0)).name);
        assertEquals(5, areas.getCount());
        // Position 4 is the last area, which gives desttype=6 in the URL.
        areas.performItemClick(null, 4, 4);

        View seekBar = fragment.getView().findViewById(R.id.schedule_day_ssb);
        // A tap at the right end of the seek bar picks the largest day count, 7.
        tap(seekBar, seekBar.getWidth() - 1);
        assertTrue(visibleTexts(fragment.getView()).contains("7天"));

        tapTag(fragment, "亲子");
        tapTag(fragment, "美食");
        fragment.getView().findViewById(R.id.shedule_recommend_btn).performClick();

        Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // theme lists the chosen tag codes joined by "|", and lat and lon come from the GPS fix.
        assertEquals("hybrid://webapp/destination/journey/index.html#journeys/searchlist.html?days=7&desttype=6&theme=102|103&lat=31.5&lon=121.25",
                intent.getDataString());
    }

    @Test
    public void withoutLocationNearbyIsLeftOut() throws Exception {
        ScheduleDemandFragment fragment = open();
        GridView areas = grid(fragment, R.id.area_list_gv);
        assertEquals(4, areas.getCount());
        assertEquals("北京", ((SheduleDistrictSummaryInfoModel) areas.getItemAtPosition(0)).name);
        fragment.getView().findViewById(R.id.shedule_recommend_btn).performClick();
        // With nothing picked, the URL holds days=1, desttype=0, theme=100 and zero coordinates.
        assertEquals("hybrid://webapp/destination/journey/index.html#journeys/searchlist.html?days=1&desttype=0&theme=100&lat=0.0&lon=0.0",
                shadowOf(fragment.getActivity()).getNextStartedActivity().getDataString());
    }

    @Test
    public void noLimitIsExclusive() throws Exception {
        ScheduleDemandFragment fragment = open();
        // 不限 is selected at the start; choosing any tag clears it, and choosing it again clears
        // the other tags.
        assertTrue(selected(fragment, "不限"));
        tapTag(fragment, "亲子");
        assertFalse(selected(fragment, "不限"));
        tapTag(fragment, "不限");
        assertTrue(selected(fragment, "不限"));
        assertFalse(selected(fragment, "亲子"));
        tapTag(fragment, "美食");
        // A second tap on 美食 deselects it, and once no theme is left 不限 is selected again.
        tapTag(fragment, "美食");
        assertTrue(selected(fragment, "不限"));
    }

    @Test
    public void atMostFiveThemes() throws Exception {
        ScheduleDemandFragment fragment = open();
        for (String tag : new String[]{"亲子", "美食", "购物", "海岛", "古镇"}) {
            tapTag(fragment, tag);
        }
        assertTrue(selected(fragment, "古镇"));
        // A sixth theme stays unselected and a toast is shown.
        tapTag(fragment, "自然风光");
        assertFalse(selected(fragment, "自然风光"));
        assertEquals("最多选5个", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedLoadShowsErrorViewAndRetryLoads() throws Exception {
        // With the server stopped, the first load fails and the error text appears.
        stopServerForNow();
        ScheduleDemandFragment.go(host);
        final ScheduleDemandFragment fragment = hostedFragment(host, ScheduleDemandFragment.class);
        waitFor(() -> visibleTexts(fragment.getView()).contains("网络不给力，点击重新加载"));

        startServerAgain();
        View loading = fragment.getView().findViewById(R.id.shedule_loading_view);
        // Child 1 of the loading view is the error view, and clicking it runs the load again.
        View errorView = ((android.view.ViewGroup) loading).getChildAt(1);
        errorView.performClick();
        waitFor(() -> grid(fragment, R.id.sort_list_gv).getCount() > 0);
        assertFalse(visibleTexts(fragment.getView()).contains("网络不给力，点击重新加载"));
    }
}
