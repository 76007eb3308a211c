/*
 * Robolectric tests for the plan editor, a hosted fragment showing a RecyclerView of title, day
 * and place rows, run against the test server's "plans" table. The helpers open a plan by id, find
 * a laid-out row by adapter position and turn the adapter's entries into short strings. They also
 * click and confirm with a main-looper idle afterwards, and send a real long-press drag. The tests
 * edit, add, delete and reorder rows and then check the saved plan, the recomputed distances and
 * which day names show. They also cover how the screen leaves, including failed loads and unsaved
 * changes.
 */
package ctrip.android.destination.schedule.view.editplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;

import ctrip.android.destination.schedule.R;
import ctrip.android.destination.schedule.ServerTestSupport;
import ctrip.android.destination.schedule.view.PlanAddScheduleFragment;
import ctrip.android.destination.schedule.view.PlanScheduleSearchFragment;
import ctrip.android.destination.schedule.view.editplan.item.PlanEntryItem;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ScheduleEditPlanFragmentTest extends ServerTestSupport {

    static ScheduleEditPlanFragment open(android.app.Activity from, int planId) throws Exception {
        // The plan id goes in under "KEY_ID"; go starts the hosting activity on from.
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_ID", planId);
        ScheduleEditPlanFragment.go(from, bundle);
        final ScheduleEditPlanFragment fragment = hostedFragment(from, ScheduleEditPlanFragment.class);
        // The wait needs both an adapter and laid-out children, because the row helpers read
        // attached child views.
        waitFor(() -> list(fragment).getAdapter() != null && list(fragment).getChildCount() > 0);
        return fragment;
    }

    static RecyclerView list(ScheduleEditPlanFragment fragment) {
        return (RecyclerView) fragment.getView().findViewById(R.id.my_recycler_view);
    }

    static View row(ScheduleEditPlanFragment fragment, int position) {
        RecyclerView list = list(fragment);
        // Idling first makes the RecyclerView finish pending layout. Only attached children are
        // searched, so a position that is off screen fails with "no row"; the 1200dp height keeps
        // the rows used here on screen.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAdapterPosition(list.getChildAt(i)) == position) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + position);
    }

    /** Rows as "type:text": day rows give their title, place rows their name and description. */
    static ArrayList<String> rows(ScheduleEditPlanFragment fragment) {
        ArrayList<String> rows = new ArrayList<String>();
        // The drag wrapper is unwrapped to reach EditPlanAdapter's data source. Type 1 entries are
        // days, shown as DAY, their desc and district names. Type 2 entries are places, shown as
        // name@distance cut to an int, so 1923.x gives "全聚德@1923". Anything else shows its title.
        for (PlanEntryItem entry : fragment.getDataProvider() == null ? null : ((EditPlanAdapter) ((ctrip.android.destination.view.widget.advrecyclerview.draggable.DraggableItemWrapperAdapter) list(fragment).getAdapter()).getWrappedAdapter()).dataSource.getEntries()) {
            rows.add(entry.getType() == 1 ? "DAY" + entry.getDesc() + " " + entry.getDistrictNames()
                    : entry.getType() == 2 ? entry.name + "@" + (int) entry.getDistance() : entry.getTitle());
        }
        return rows;
    }

    public static void click(View view) {
        // Hides the inherited click so every click here also idles the main looper, letting posted
        // list updates land before the checks.
        ServerTestSupport.click(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void yes() {
        // Clicking the positive button, then idling, so whatever the confirm posts has run before
        // the next step.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void drag(ScheduleEditPlanFragment fragment, int from, int to) {
        RecyclerView list = list(fragment);
        View source = row(fragment, from), target = row(fragment, to);
        float x = source.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        // The press starts 5 px inside the source row, and the one-second idle lets the long-press
        // fire so the list enters drag mode.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, source.getTop() + 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A 1 px move starts the drag, and the second move lands on the middle of the target row.
        // The release is at the target's top plus 5; every event reuses the same timestamp.
        for (float y : new float[]{source.getTop() + 6, (target.getTop() + target.getBottom()) / 2f}) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, target.getTop() + 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editsAreSavedToThePlan() throws Exception {
        ScheduleEditPlanFragment fragment = open(host, 501);
        assertEquals("北京上海三日游", rows(fragment).get(0));
        // Row 0 is the plan title and row 1 the first day; row 5 is day 2 and row 3 is 天坛.
        assertEquals("DAY1 北京", rows(fragment).get(1));

        click(row(fragment, 0).findViewById(R.id.pen_icon));
        ((EditText) row(fragment, 0).findViewById(R.id.title_text)).setText("北京上海四日游");
        // The note editor opens on the day 1 row; moving focus there also commits the title typed
        // above.
        click(row(fragment, 1).findViewById(R.id.note_edit));
        ((EditText) row(fragment, 1).findViewById(R.id.memo_text)).setText("早起");
        // "+" on day 2, then "之后新增一天"
        click(row(fragment, 5).findViewById(R.id.plus_icon));
        // Option 1 adds a day after day 2. The new empty day becomes DAY3 named 上海, and the old
        // third day moves to DAY4 杭州 right after it.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("DAY3 上海", rows(fragment).get(8));
        assertEquals("DAY4 杭州", rows(fragment).get(9));
        // deletes 天坛: day 1 keeps 故宫 and 全聚德, whose distance is now from 故宫
        click(row(fragment, 3).findViewById(R.id.poi_trash));
        yes();
        // Distances are in metres: 全聚德 is now measured from 故宫, 1923 m.
        assertEquals("全聚德@1923", rows(fragment).get(3));

        click(fragment.getView().findViewById(R.id.schedule_edit_save_btn));
        // Saving finishes the screen once the server has stored the plan, so the table is read
        // only after that.
        waitFor(() -> fragment.getActivity().isFinishing());
        JSONObject plan = server.table("plans").getJSONObject(0);
        assertEquals("北京上海四日游", plan.getString("title"));
        JSONArray days = plan.getJSONArray("days");
        assertEquals(4, days.size());
        assertEquals("早起", days.getJSONObject(0).getString("memo"));
        // Day 1 keeps 1001 and 1005 after 天坛 was removed. The inserted day is saved empty, with a
        // new nodeId above 9011.
        assertEquals("[1001,1005]", days.getJSONObject(0).getString("pois"));
        assertEquals("[]", days.getJSONObject(2).getString("pois"));
        assertTrue(days.getJSONObject(2).getIntValue("nodeId") > 9011);
        // The default passed is true, so the check fails unless the result sets isFinishPrevPage
        // to false.
        assertFalse(shadowOf(fragment.getActivity()).getResultIntent().getBooleanExtra("isFinishPrevPage", true));
    }

    @Test
    public void clearedTitleKeepsTheOldOneInTheRowAndThePlan() throws Exception {
        ScheduleEditPlanFragment fragment = open(host, 501);
        click(row(fragment, 0).findViewById(R.id.pen_icon));
        ((EditText) row(fragment, 0).findViewById(R.id.title_text)).setText("");
        // Moving focus to the note ends the title edit; an empty title is not taken, and the old
        // one stays in both the row and the model.
        click(row(fragment, 1).findViewById(R.id.note_edit));
        assertEquals("北京上海三日游", ((EditText) row(fragment, 0).findViewById(R.id.show_text)).getText().toString());
        assertEquals("北京上海三日游", rows(fragment).get(0));
    }

    @Test
    public void saveAndBackWorkWhenThePlanFailedToLoad() throws Exception {
        // With the server stopped the load fails. Both ways out are tried, each on a newly started
        // editor.
        stopServerForNow();
        for (boolean systemBack : new boolean[]{true, false}) {
            ScheduleEditPlanFragment.go(host, new Bundle());
            final ScheduleEditPlanFragment fragment = hostedFragment(host, ScheduleEditPlanFragment.class);
            waitFor(() -> visibleTexts(fragment.getView()).contains("网络不给力，点击重新加载"));
            // Save does nothing while no plan has loaded, but both back paths still finish the
            // screen.
            click(fragment.getView().findViewById(R.id.schedule_edit_save_btn));
            assertFalse(fragment.getActivity().isFinishing());
            if (systemBack) {
                fragment.getActivity().onBackPressed();
            } else {
                click(fragment.getView().findViewById(R.id.schedule_edit_back_btn));
            }
            assertTrue(fragment.getActivity().isFinishing());
        }
    }

    /** Taps "添加" on the row of the list (headers included) whose name starts with the given one. */
    static void add(ListView list, String name) {
        // Every position is built fresh through getView, so headers count too. Its texts are
        // joined with "|" and matched by prefix, and the first match gets its add button tapped;
        // no match fails with the name.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (String.join("|", visibleTexts(row)).startsWith(name)) {
                row.findViewById(R.id.add_btn).performClick();
                return;
            }
        }
        throw new AssertionError(name);
    }

    static void returnResult(Activity to, Intent request, Activity from) {
        // Hands the result of from to to for request by hand, then idles so the receiver's update
        // runs.
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void placesAddedFromTheListAndTheSearchJoinTheDay() throws Exception {
        ScheduleEditPlanFragment fragment = open(host, 501);
        Activity editor = fragment.getActivity();
        click(row(fragment, 1).findViewById(R.id.plus_icon));
        // Option 0 on the day 1 "+" opens the add screen for a result, and the request is peeked
        // to be answered later.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        Intent addRequest = shadowOf(editor).peekNextStartedActivityForResult().intent;
        final PlanAddScheduleFragment adder = hostedFragment(editor, PlanAddScheduleFragment.class);
        final ListView places = (ListView) adder.getView().findViewById(R.id.schedule_content_lv);
        waitFor(() -> places.getAdapter() != null && places.getAdapter().getCount() > 3);
        add(places, "颐和园");

        // From the add screen the search opens as a further screen for a result; results return in
        // reverse, search first, then the add screen.
        click(adder.getView().findViewById(R.id.search_input));
        Intent searchRequest = shadowOf(adder.getActivity()).peekNextStartedActivityForResult().intent;
        final PlanScheduleSearchFragment search = hostedFragment(adder.getActivity(), PlanScheduleSearchFragment.class);
        search.getEditText().setText("外");
        waitFor(() -> search.getListView().getAdapter() != null && search.getListView().getAdapter().getCount() > 0);
        add(search.getListView(), "外滩");
        search.getActivity().onBackPressed();
        returnResult(adder.getActivity(), searchRequest, search.getActivity());
        click(adder.getView().findViewById(R.id.back_ft));
        returnResult(editor, addRequest, adder.getActivity());

        // Both places join the end of day 1, so its name becomes "北京 - 上海". 颐和园 is 15298 m from
        // 全聚德, and 外滩 is 1081571 m from 颐和园.
        assertEquals("DAY1 北京 - 上海", rows(fragment).get(1));
        assertEquals("颐和园@15298", rows(fragment).get(5));
        assertEquals("外滩@1081571", rows(fragment).get(6));
        assertEquals("DAY2 上海", rows(fragment).get(7));
    }

    @Test
    public void dragMovesPlacesBetweenDaysButNotAboveTheFirst() throws Exception {
        ScheduleEditPlanFragment fragment = open(host, 501);
        // Dropping the first place onto the day 1 header leaves it first in the day, with no
        // distance shown as -1.
        drag(fragment, 2, 1);
        assertEquals("故宫@-1", rows(fragment).get(2));
        // 外滩 to the end of day 1: day 1 becomes 北京 - 上海, day 2 keeps 上海
        drag(fragment, 6, 5);
        // Dragging 外滩 onto row 5 makes it day 1's last place: 1066836 m from 全聚德. 豫园, now first in
        // day 2, shows -1.
        assertEquals("DAY1 北京 - 上海", rows(fragment).get(1));
        assertEquals("外滩@1066836", rows(fragment).get(5));
        assertEquals("DAY2 上海", rows(fragment).get(6));
        assertEquals("豫园@-1", rows(fragment).get(7));
        // the rows show the new distances once the drop is done
        assertTrue(String.join("|", visibleTexts(row(fragment, 5))).contains("距上一站1066.8公里"));
        // 1066836 m shows as "1066.8公里". The first place of a day shows no "距上一站" text.
        assertFalse(String.join("|", visibleTexts(row(fragment, 7))).contains("距上一站"));
    }

    @Test
    public void deletingTheLastPlaceDeletesThePlan() throws Exception {
        ScheduleEditPlanFragment fragment = open(host, 502);
        // Plan 502 has a single place, so trashing it asks to delete the whole plan instead of the
        // place.
        click(row(fragment, 2).findViewById(R.id.poi_trash));
        assertEquals("确认要删除这个旅行计划单吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        yes();
        waitFor(() -> fragment.getActivity().isFinishing());
        // After yes, one plan is gone from the table, leaving 2, and the host screen also
        // finishes.
        assertEquals(2, server.table("plans").size());
        assertTrue(host.isFinishing());
    }

    @Test
    public void backWithChangesAsksFirstAndTheTipStaysDismissed() throws Exception {
        ScheduleEditPlanFragment fragment = open(host, 501);
        View tip = fragment.getView().findViewById(R.id.tip_view);
        assertEquals(View.VISIBLE, tip.getVisibility());
        click(fragment.getView().findViewById(R.id.tip_know_btn));
        assertEquals(View.GONE, tip.getVisibility());
        // Trashing the day 1 row removes that day and its places, so 上海 becomes DAY1.
        click(row(fragment, 1).findViewById(R.id.trash_icon));
        assertEquals("DAY1 上海", rows(fragment).get(1));
        // Back with unsaved changes first shows a confirm dialog. Its positive button leaves
        // without saving, so the stored plan still has 3 days.
        fragment.getActivity().onBackPressed();
        assertFalse(fragment.getActivity().isFinishing());
        yes();
        assertTrue(fragment.getActivity().isFinishing());
        assertEquals(3, server.table("plans").getJSONObject(0).getJSONArray("days").size());
        // Reopening the plan keeps the tip hidden, so dismissing it is remembered beyond this
        // screen.
        assertEquals(View.GONE, open(host, 501).getView().findViewById(R.id.tip_view).getVisibility());
    }
}
