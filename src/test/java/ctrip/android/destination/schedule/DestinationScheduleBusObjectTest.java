/*
 * Tests that each bus action of DestinationScheduleBusObject opens its screen with the right
 * extras, that the screen then shows data from the test server, and that calls with missing or
 * wrong-typed arguments start nothing. JUnit runs the superclass @Before first, so the server and
 * host activity exist before the bus object is registered. Each test calls Bus.callData on host
 * and builds the started activity from host's shadow.
 */
package ctrip.android.destination.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ctrip.android.destination.schedule.view.CityChoosePagerActivity;
import ctrip.android.destination.schedule.view.ScheduleDetailActivity;
import ctrip.android.destination.schedule.view.editplan.ScheduleEditPlanFragment;
import ctrip.android.destination.schedule.view.travelplanlist.TravelPlanListActivity;
import ctrip.business.bus.Bus;

/** Each bus action, called as the host calls it, opens its screen, which loads from the server. */
@RunWith(RobolectricTestRunner.class)
public class DestinationScheduleBusObjectTest extends ServerTestSupport {

    @Before
    public void registerBusObject() {
        // Registered as "destinationschedule"; the first test expects a call spelled
        // "DestinationSchedule" to reach it too.
        Bus.register(new DestinationScheduleBusObject("destinationschedule"));
    }

    @Test
    public void scheduleDetailOpensThePackage() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putInt("packageId", 1);
        bundle.putString("name", "北京一日游");
        // The action returns null as its result and starts the screen as a side effect.
        assertNull(Bus.callData(host, "DestinationSchedule/scheduleDetail", bundle));
        final ScheduleDetailActivity detail = startedActivity(host, ScheduleDetailActivity.class);
        waitFor(() -> visibleTexts(detail.getWindow().getDecorView()).contains("故宫"));

        // getNextStartedActivity already took the first start, so null here means packageId 0
        // started nothing.
        bundle.putInt("packageId", 0);
        Bus.callData(host, "destinationschedule/scheduleDetail", bundle);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void cityChoosePagerNeedsABundle() throws Exception {
        // With no bundle argument nothing starts; an empty Bundle is enough to open the pager.
        Bus.callData(host, "destinationschedule/CityChoosePagerActivity");
        assertNull(shadowOf(host).getNextStartedActivity());
        Bus.callData(host, "destinationschedule/CityChoosePagerActivity", new Bundle());
        CityChoosePagerActivity pager = startedActivity(host, CityChoosePagerActivity.class);
        waitFor(() -> visibleTexts(pager.getWindow().getDecorView()).contains("北京"));
    }

    @Test
    public void travelPlanListTakesAnIntegerOrLongId() throws Exception {
        // The plan id is passed as a long, and the second argument reaches the screen as the
        // shareUrl extra. A String id starts nothing.
        Bus.callData(host, "destinationschedule/travelPlanList", 501L, "https://share.example/plan/501");
        final TravelPlanListActivity list = startedActivity(host, TravelPlanListActivity.class);
        assertEquals("https://share.example/plan/501", list.getIntent().getStringExtra("shareUrl"));
        waitFor(() -> visibleTexts(list.getWindow().getDecorView()).contains("北京上海三日游"));

        Bus.callData(host, "destinationschedule/travelPlanList", "501");
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void scheduleEditPlanOpensTheEditorForAResult() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_ID", 501);
        Bus.callData(host, "destinationschedule/ScheduleEditPlanFragment", bundle);
        // peek leaves the start queued, so hostedFragment below can still take it and build the
        // GSGenericFragmentActivity hosting the editor.
        Intent intent = shadowOf(host).peekNextStartedActivityForResult().intent;
        assertEquals(1, shadowOf(host).peekNextStartedActivityForResult().requestCode);
        final ScheduleEditPlanFragment editor = hostedFragment(host, ScheduleEditPlanFragment.class);
        assertTrue(intent.getComponent().getClassName().endsWith("GSGenericFragmentActivity"));
        waitFor(() -> visibleTexts(editor.getView()).contains("北京上海三日游"));
    }
}
