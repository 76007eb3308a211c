/*
 * Robolectric tests for the schedule reorder editor and the place picker it opens. They run
 * against the local test server and read the server's package 1 to check what a save wrote. One
 * test starts the editor from the detail screen's edit dialog and feeds the saved result back so
 * the detail screen reloads. The others open the editor directly with a package built in code.
 * From the editor they go on to the add screen, with district filter, search, sort and paging, and
 * results are handed back by calling onActivityResult.
 */
package ctrip.android.destination.schedule.view;

import static ctrip.android.destination.schedule.view.ScheduleDetailActivityTest.pkg;
import static ctrip.android.destination.schedule.view.ScheduleDetailActivityTest.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import ctrip.android.destination.business.districtEx.model.ScheduleDistrictSummaryModel;
import ctrip.android.destination.schedule.R;
import ctrip.android.destination.schedule.ServerTestSupport;
import ctrip.android.destination.schedule.model.SchedulePackageUIModel;
import ctrip.android.destination.schedule.model.SchedulePoiSummaryUIModel;

/**
 * The tall default screen lets the whole list get row views, because ListView creates views only
 * for rows on screen, and row() and visibleTexts need those views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ReorderScheduleFragmentTest extends ServerTestSupport {

    /** Opens the editor of package 1 (or of the given places) through its start method. */
    private ReorderScheduleFragment open(SchedulePackageUIModel model) {
        // A bare FragmentActivity that is already set up serves as the screen that starts the
        // editor.
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ReorderScheduleFragment.go(from, model);
        return hostedFragment(from, ReorderScheduleFragment.class);
    }

    /**
     * The package always has id 1 and one district; each place is named "p" plus its id, and ids
     * may repeat.
     */
    private static SchedulePackageUIModel model(int districtId, String districtName, int... poiIds) {
        SchedulePackageUIModel model = new SchedulePackageUIModel();
        model.packageId = 1;
        ScheduleDistrictSummaryModel district = new ScheduleDistrictSummaryModel();
        district.districtId = districtId;
        district.districtName = districtName;
        model.districtList.add(district);
        for (int id : poiIds) {
            SchedulePoiSummaryUIModel poi = new SchedulePoiSummaryUIModel();
            poi.globalPoiId = id;
            poi.poiName = "p" + id;
            model.reorderPoiList.add(poi);
        }
        return model;
    }

    private static ListView list(Fragment fragment, int id) {
        // Idling the main looper first runs any pending adapter or layout work, so the ListView
        // that is returned shows the latest data.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (ListView) fragment.getView().findViewById(id);
    }

    /**
     * Down time and event time are both "now" and the meta state is 0; callers send DOWN, MOVE and
     * UP in turn to drive a drag.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** The names in the rows of a list, without header and footer. */
    /** Hands the result of the finished activity back to the fragment that started it. */
    private static void returnResult(Fragment to, int requestCode, Activity finished) {
        // The result code and intent are the ones the finished activity's shadow recorded; the
        // fragment gets them directly, not through the activity stack.
        to.onActivityResult(requestCode, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    @Test
    public void dragAndRemoveAreSavedAndDetailReloads() throws Exception {
        // The edit button opens a dialog, and its schedule_edit_view entry starts the reorder
        // editor for result.
        ScheduleDetailActivity detail = ScheduleDetailActivityTest.open(host, 1);
        click(detail.findViewById(R.id.edit_schedule));
        ShadowDialog.getLatestDialog().findViewById(R.id.schedule_edit_view).performClick();
        // This intent is kept so that the editor's result can later be delivered to the detail
        // screen as the answer to this very request.
        Intent started = shadowOf(detail).peekNextStartedActivityForResult().intent;
        ReorderScheduleFragment fragment = hostedFragment(detail, ReorderScheduleFragment.class);
        ListView list = list(fragment, R.id.reorder_schedule_lv);
        assertEquals(Arrays.asList("故宫", "天坛", "王府井"), names(list));

        View first = row(list, "故宫");
        // All three touch events use the same x, 10 px from the right edge, so only the vertical
        // position changes during the drag.
        float x = list.getWidth() - 10;
        touch(list, MotionEvent.ACTION_DOWN, x, first.getTop() + 10);
        // Dropping the first row on the third row's top moves 故宫 below 王府井, which gives 天坛, 王府井,
        // 故宫.
        touch(list, MotionEvent.ACTION_MOVE, x, row(list, "王府井").getTop() + 10);
        touch(list, MotionEvent.ACTION_UP, x, row(list, "王府井").getTop() + 10);
        list = list(fragment, R.id.reorder_schedule_lv);
        assertEquals(Arrays.asList("天坛", "王府井", "故宫"), names(list));
        row(list, "王府井").findViewById(R.id.schedule_reorder_dash_iv).performClick();
        assertEquals(Arrays.asList("天坛", "故宫"), names(list(fragment, R.id.reorder_schedule_lv)));

        click(fragment.getView().findViewById(R.id.reorder_save_view));
        waitFor(fragment.getActivity()::isFinishing);
        // After the drag and the removal the saved order is 天坛 then 故宫, stored as ids 1002 and
        // 1001.
        assertEquals(Arrays.asList(1002, 1001), pkg(server, 1).getJSONArray("poiIds"));
        shadowOf(detail).receiveResult(started, shadowOf(fragment.getActivity()).getResultCode(), shadowOf(fragment.getActivity()).getResultIntent());
        // The count of 5 shows that the detail list was rebuilt from the saved package.
        waitFor(() -> ScheduleDetailActivityTest.list(detail).getCount() == 5);
        assertEquals("天坛", visibleTexts(ScheduleDetailActivityTest.list(detail)).get(1));
        assertEquals("北京一日游", ((android.widget.TextView) detail.getActionBar().getCustomView().findViewById(R.id.schedule_titleView)).getText().toString());
    }

    @Test
    public void moreThanFiftyRefusedAndEmptyListCancelsThePackage() throws Exception {
        // Fifty-one copies of one id are enough, because only the count is checked; the toast
        // appears and the editor stays open.
        int[] ids = new int[51];
        Arrays.fill(ids, 1001);
        ReorderScheduleFragment fragment = open(model(2, "北京", ids));
        click(fragment.getView().findViewById(R.id.reorder_save_view));
        assertEquals("选择的旅行地不能超过50个！", ShadowToast.getTextOfLatestToast());
        assertFalse(fragment.getActivity().isFinishing());

        // With a single place, removing it leaves an empty list, so saving asks whether to delete
        // the package.
        fragment = open(model(2, "北京", 1001));
        row(list(fragment, R.id.reorder_schedule_lv), "p1001").findViewById(R.id.schedule_reorder_dash_iv).performClick();
        click(fragment.getView().findViewById(R.id.reorder_save_view));
        assertEquals("该行程已无任何目的地，将从日程中删除，是否继续？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After confirming, the package stays on the server with no places, and the editor returns
        // RESULT_OK.
        yes();
        waitFor(fragment.getActivity()::isFinishing);
        assertTrue(pkg(server, 1).getJSONArray("poiIds").isEmpty());
        assertEquals(Activity.RESULT_OK, shadowOf(fragment.getActivity()).getResultCode());
    }

    @Test
    public void backWithChangesAsksToSave() throws Exception {
        ReorderScheduleFragment fragment = open(model(2, "北京", 1001, 1002));
        // With no changes, back closes the editor at once and shows no dialog.
        fragment.getActivity().onBackPressed();
        assertTrue(fragment.getActivity().isFinishing());

        fragment = open(model(2, "北京", 1001, 1002));
        row(list(fragment, R.id.reorder_schedule_lv), "p1001").findViewById(R.id.schedule_reorder_dash_iv).performClick();
        fragment.getActivity().onBackPressed();
        assertEquals("是否保存修改？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        yes();
        waitFor(fragment.getActivity()::isFinishing);
        assertEquals(Arrays.asList(1002), pkg(server, 1).getJSONArray("poiIds"));
    }

    @Test
    public void addsPlacesByFilterAndSearch() throws Exception {
        SchedulePackageUIModel model = model(2, "北京", 1001);
        // model(3, "上海") is used only for its district, so the package covers 北京 and 上海.
        model.districtList.addAll(model(3, "上海").districtList);
        ReorderScheduleFragment reorder = open(model);
        click(reorder.getView().findViewById(R.id.schedule_add));
        AddScheduleFragment add = hostedFragment(reorder.getActivity(), AddScheduleFragment.class);
        waitFor(() -> list(add, R.id.schedule_content_lv).getChildCount() > 3);
        ListView places = list(add, R.id.schedule_content_lv);
        // 故宫 shows as already in the package because id 1001 is in the model.
        assertEquals(Arrays.asList("故宫,北京", "4.7分", "(1200条点评)", "已在行程中", "添加"), visibleTexts(row(places, "故宫")));
        assertEquals(Arrays.asList("故宫,北京", "天坛,北京", "颐和园,北京"), names(places));

        click(add.getView().findViewById(R.id.mLayoutType));
        // Position 1 of the district filter picks 上海, the package's second district.
        list(add, R.id.address_lv).performItemClick(null, 1, 1);
        waitFor(() -> names(list(add, R.id.schedule_content_lv)).equals(Arrays.asList("外滩,上海", "豫园,上海")));
        row(list(add, R.id.schedule_content_lv), "外滩").findViewById(R.id.add_btn).performClick();
        assertTrue(visibleTexts(row(list(add, R.id.schedule_content_lv), "外滩")).contains("已添加"));

        click(add.getView().findViewById(R.id.search_input));
        ScheduleSearchFragment search = hostedFragment(add.getActivity(), ScheduleSearchFragment.class);
        EditText input = (EditText) search.getView().findViewById(R.id.dest_search_edit);
        assertEquals("搜索更多旅行地", input.getHint().toString());
        input.setText("豫");
        waitFor(() -> names(list(search, R.id.dest_search_list)).equals(Arrays.asList("豫园,上海")));
        row(list(search, R.id.dest_search_list), "豫园").findViewById(R.id.add_btn).performClick();
        search.getView().findViewById(R.id.dest_search_btn).performClick();
        // The search screen's picks reach the add screen through SEARCHE_REQUEST_CODE.
        returnResult(add, AddScheduleFragment.SEARCHE_REQUEST_CODE, search.getActivity());

        click(add.getView().findViewById(R.id.mLayoutSort));
        list(add, R.id.sort_lv).performItemClick(null, 2, 2);
        waitFor(() -> visibleTexts(list(add, R.id.schedule_content_lv)).contains("暂无评分"));
        add.getActivity().onBackPressed();
        returnResult(reorder, ReorderScheduleFragment.REQUEST_CODE, add.getActivity());
        // The new places come before the existing one, with the most recently added first.
        assertEquals(Arrays.asList("豫园", "外滩", "p1001"), names(list(reorder, R.id.reorder_schedule_lv)));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void placesArePagedUntilAllAreLoaded() throws Exception {
        for (int i = 0; i < 25; i++) {
            // Each extra place is a copy of the third row of the pois table with a new id from
            // 5000 up, so it matches the same query.
            JSONObject poi = (JSONObject) server.table("pois").getJSONObject(2).clone();
            poi.put("globalPoiId", 5000 + i);
            server.table("pois").add(poi);
        }
        AddScheduleFragment add = hostedFragmentOf(model(2, "北京", 1001));
        final ListView places = list(add, R.id.schedule_content_lv);
        // getCount also counts the list's non-place rows, so 20 + 2 means a first page of 20
        // places and 28 + 2 means all 28 places after the second page.
        waitFor(() -> places.getCount() == 20 + 2);
        scrollToEnd(places);
        waitFor(() -> places.getCount() == 28 + 2);
        scrollToEnd(places);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Scrolling again after everything is loaded shows the end-of-results text and fetches
        // nothing more.
        assertTrue(visibleTexts(places).contains("没有更多结果了"));
        assertEquals(28 + 2, places.getCount());
    }

    /**
     * Thirty half-height scrolls go past the end of these lists and so trigger the next-page load.
     */
    private static void scrollToEnd(ListView list) {
        for (int i = 0; i < 30; i++) {
            list.scrollListBy(list.getHeight() / 2);
        }
    }

    private AddScheduleFragment hostedFragmentOf(SchedulePackageUIModel model) throws Exception {
        ReorderScheduleFragment reorder = open(model);
        click(reorder.getView().findViewById(R.id.schedule_add));
        return hostedFragment(reorder.getActivity(), AddScheduleFragment.class);
    }
}
