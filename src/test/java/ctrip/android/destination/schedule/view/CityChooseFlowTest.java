/*
 * Drives the city-choosing flow end to end against the test server. It covers the pager of
 * domestic and overseas city grids, the count of chosen cities, search, the chosen-cities screen,
 * and the day and theme picker that opens journey search. Helpers find a city cell's model by
 * walking the view tree to each city grid, tap cells through performItemClick, and hand a child
 * screen's result back to the pager with receiveResult, then idle the main looper so the pager
 * updates. Some tests seed or read the saved city data and its hash through PreferencesHelper.
 */
package ctrip.android.destination.schedule.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Dispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import ctrip.android.destination.business.districtEx.model.CommonTagInfoModel;
import ctrip.android.destination.business.districtEx.model.ScheduleCityInfoModel;
import ctrip.android.destination.schedule.R;
import ctrip.android.destination.schedule.ServerTestSupport;
import ctrip.android.destination.schedule.widget.ScheduleTabIndicator;
import ctrip.android.destination.sender.destination.help.PreferencesHelper;
import ctrip.android.destination.view.util.GSOkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class CityChooseFlowTest extends ServerTestSupport {

    /**
     * Starts the pager as callers do, builds it from the recorded intent and idles the looper so
     * its first load and layout finish.
     */
    private CityChoosePagerActivity open() {
        CityChoosePagerActivity.start(host);
        CityChoosePagerActivity pager = startedActivity(host, CityChoosePagerActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return pager;
    }

    private static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** The city cell's model in the picker's grids, tapped when tap is set. */
    private static ScheduleCityInfoModel city(View root, String name, boolean tap) {
        // Searches the tree depth-first and stops at the first city grid holding the name; returns
        // null when no grid has it.
        if (root instanceof GridView && root.getId() == R.id.city_gridView) {
            GridView grid = (GridView) root;
            for (int i = 0; i < grid.getCount(); i++) {
                ScheduleCityInfoModel city = (ScheduleCityInfoModel) grid.getItemAtPosition(i);
                if (name.equals(city.name)) {
                    if (tap) {
                        // Runs the grid's click listener as a tap would. The returned model is the
                        // adapter's own object, so its isSelected shows the tap's effect.
                        grid.performItemClick(grid.getChildAt(i), i, i);
                    }
                    return city;
                }
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ScheduleCityInfoModel city = city(((ViewGroup) root).getChildAt(i), name, tap);
                if (city != null) {
                    return city;
                }
            }
        }
        return null;
    }

    private static ScheduleCityInfoModel tapCity(Activity pager, String name) {
        return city(pager.getWindow().getDecorView(), name, true);
    }

    private static String count(Activity pager) {
        return ((TextView) pager.findViewById(R.id.hasChoseCityCountTv)).getText().toString();
    }

    private static void returnResult(Activity pager, Activity screen) {
        // The child screen must have finished with RESULT_OK. Its result intent then goes to the
        // pager as the answer to the request in screen's intent.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(pager).receiveResult(screen.getIntent(), Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private CityChooseSearchFragment search(CityChoosePagerActivity pager, String query) throws Exception {
        click(pager, R.id.schedule_plan_search_btn);
        final CityChooseSearchFragment search = hostedFragment(pager, CityChooseSearchFragment.class);
        ((EditText) search.getView().findViewById(R.id.schedule_city_search_edt)).setText(query);
        // Setting the text starts the search; the wait ends at the first results.
        waitFor(() -> resultList(search).getCount() > 0);
        return search;
    }

    private static ListView resultList(CityChooseSearchFragment search) {
        return (ListView) search.getView().findViewById(R.id.schedule_city_choose_search_list);
    }

    @Test
    public void pickerShowsCitiesAndCountsChoices() throws Exception {
        CityChoosePagerActivity pager = open();
        // With no downloaded city file the pager shows its bundled groups, including 热门, which the
        // downloaded file lacks (see downloadedCityFileIsUsedOnNextVisit).
        assertTrue(visibleTexts(pager.getWindow().getDecorView()).containsAll(Arrays.asList("国内", "海外", "热门", "华东", "热门城市", "北京", "亚洲", "日本", "东京")));
        click(pager, R.id.schedule_next_step_view);
        // Next with nothing chosen only shows a toast.
        assertEquals("请选择城市!", ShadowToast.getTextOfLatestToast());

        // Taps toggle: two picks count 2, and tapping 北京 again unselects it and the count drops to
        // 1.
        tapCity(pager, "北京");
        assertTrue(tapCity(pager, "东京").isSelected);
        assertEquals("(已选 2 项)", count(pager));
        assertFalse(tapCity(pager, "北京").isSelected);
        assertEquals("(已选 1 项)", count(pager));

        // An indicator bound to the pager's ViewPager at index 0 shows one tab title per page.
        ScheduleTabIndicator tabs = new ScheduleTabIndicator(pager);
        tabs.setViewPager(0, (ViewPager) pager.findViewById(R.id.schedule_city_choose_viewpager));
        assertEquals(Arrays.asList("国内", "海外"), visibleTexts(tabs));
    }

    @Test
    public void picksCountAfterRecreation() throws Exception {
        CityChoosePagerActivity.start(host);
        // recreate() rebuilds the activity as after a configuration change, so the picks below go
        // to the new instance's grids and count.
        ActivityController<CityChoosePagerActivity> controller = Robolectric.buildActivity(CityChoosePagerActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        CityChoosePagerActivity pager = controller.get();
        assertTrue(tapCity(pager, "北京").isSelected);
        assertEquals("(已选 1 项)", count(pager));
        click(pager, R.id.schedule_next_step_view);
        assertTrue(visibleTexts(hostedFragment(pager, CityHasChosenFragment.class).getView()).contains("北京"));
    }

    @Test
    public void downloadedCityFileIsUsedOnNextVisit() throws Exception {
        open();
        // Opening the pager fetches a newer city file in the background; the wait ends once its
        // data is saved.
        waitFor(() -> !PreferencesHelper.getScheduleCityData().isEmpty());
        CityChoosePagerActivity second = open();
        ArrayList<String> texts = visibleTexts(second.getWindow().getDecorView());
        // The second visit reads the saved file: its region groups appear and the bundled 热门 group
        // does not.
        assertTrue(texts.containsAll(Arrays.asList("华北", "华东", "华南", "北京", "亚洲", "泰国")));
        assertFalse(texts.contains("热门"));
    }

    @Test
    public void failedCityFileDownloadKeepsBundledCities() throws Exception {
        // Registers the city file with null content, the case this test treats as a failed
        // download.
        server.addFile("schedule_districts.json", null);
        open();
        Dispatcher calls = GSOkHttpClient.getInstance().getOkHttpClient().getDispatcher();
        // Waits until no HTTP call runs and the main looper is idle, so the download and its
        // callbacks are over before checking that nothing was saved.
        waitFor(() -> calls.getRunningCallCount() == 0 && shadowOf(android.os.Looper.getMainLooper()).isIdle());
        // No hash was saved, and the next visit still shows the bundled 热门 group.
        assertEquals("", PreferencesHelper.getScheduleUpdateFileHash());
        assertTrue(visibleTexts(open().getWindow().getDecorView()).containsAll(Arrays.asList("热门", "北京")));
    }

    @Test
    public void atMostFiftyCities() throws Exception {
        StringBuilder cities = new StringBuilder();
        // Builds 51 cities, cid 1001 to 1051 named 城1 to 城51, comma-separated; e.g. i = 2 appends
        // ,{"cid":1002,"name":"城2"}.
        for (int i = 1; i <= 51; i++) {
            cities.append(i == 1 ? "" : ",").append("{\"cid\":").append(1000 + i).append(",\"name\":\"城").append(i).append("\"}");
        }
        // Seeds the saved city file the pager reads, with a hash beside it, so the grids show
        // these 51 cities and 东京.
        PreferencesHelper.saveScheduleUpdateFileHash("old");
        PreferencesHelper.saveScheduleCityData("{\"inchina\":[{\"cid\":1,\"name\":\"多\",\"groups\":[{\"gid\":1,\"name\":\"中国\",\"cities\":[" + cities
                + "]}]}],\"oversea\":[{\"cid\":2,\"name\":\"亚洲\",\"groups\":[{\"gid\":2,\"name\":\"日本\",\"cities\":[{\"cid\":6,\"name\":\"东京\"}]}]}]}");
        CityChoosePagerActivity pager = open();
        // Fifty picks reach the limit; 城51 stays unpicked.
        for (int i = 1; i <= 50; i++) {
            tapCity(pager, "城" + i);
        }
        assertEquals("(已选 50 项)", count(pager));
        // The 51st pick is refused with a toast and the count stays 50; unpicking 城1 lowers it to
        // 49.
        assertFalse(tapCity(pager, "东京").isSelected);
        assertEquals("最多不能超过50个城市！", ShadowToast.getTextOfLatestToast());
        assertEquals("(已选 50 项)", count(pager));
        tapCity(pager, "城1");
        assertEquals("(已选 49 项)", count(pager));
    }

    @Test
    public void searchResultIsMarkedInPickerOnce() throws Exception {
        CityChoosePagerActivity pager = open();
        tapCity(pager, "北京");
        // Searching twice checks that picking 上海 again leaves it selected once and the count at 2,
        // not 3.
        for (int i = 0; i < 2; i++) {
            CityChooseSearchFragment search = search(pager, "上海");
            assertTrue(visibleTexts(search.getView()).contains("上海, 中国"));
            ListView list = resultList(search);
            list.performItemClick(list.getChildAt(0), 0, 0);
            assertEquals("已选择“上海,中国”!", ShadowToast.getTextOfLatestToast());
            returnResult(pager, search.getActivity());
            assertTrue(city(pager.getWindow().getDecorView(), "上海", false).isSelected);
            assertEquals("(已选 2 项)", count(pager));
        }
    }

    @Test
    public void searchShowsEmptyTextAndRetriesAfterFailure() throws Exception {
        CityChoosePagerActivity pager = open();
        final CityChooseSearchFragment search = search(pager, "日本");
        assertTrue(visibleTexts(search.getView()).containsAll(Arrays.asList("东京, 日本", "大阪, 日本")));
        final EditText input = (EditText) search.getView().findViewById(R.id.schedule_city_search_edt);
        input.setText("火星");
        waitFor(() -> search.getView().findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals("“火星”", ((TextView) search.getView().findViewById(R.id.empty_tv)).getText().toString());

        // With the server down the next query shows the network error text. The server then
        // restarts on the same port, and tapping the loading view's last child retries.
        stopServerForNow();
        input.setText("曼");
        waitFor(() -> visibleTexts(search.getView()).contains("网络不给力，请再试试吧"));
        startServerAgain();
        ViewGroup loading = (ViewGroup) search.getView().findViewById(R.id.loading_view);
        click(loading.getChildAt(loading.getChildCount() - 1));
        waitFor(() -> visibleTexts(search.getView()).contains("曼谷, 泰国"));
        assertFalse(visibleTexts(search.getView()).contains("网络不给力，请再试试吧"));

        // Clearing the text after a query: once all calls and callbacks are done, the test expects
        // an empty list, with no late reply for 日本 shown.
        input.setText("日本");
        input.setText("");
        Dispatcher calls = GSOkHttpClient.getInstance().getOkHttpClient().getDispatcher();
        waitFor(() -> calls.getRunningCallCount() == 0 && shadowOf(android.os.Looper.getMainLooper()).isIdle());
        assertEquals(0, resultList(search).getCount());
    }

    @Test
    public void removedCitiesAreHandedBackAndUnmarked() throws Exception {
        CityChoosePagerActivity pager = open();
        tapCity(pager, "北京");
        tapCity(pager, "东京");
        click(pager, R.id.schedule_next_step_view);
        CityHasChosenFragment chosen = hostedFragment(pager, CityHasChosenFragment.class);
        View view = chosen.getView();
        assertTrue(visibleTexts(view).containsAll(Arrays.asList("北京", "东京", "+ 添加城市")));

        // Each name's clear button is found through its row's name view, as rows shift after each
        // removal; the add cell has no name view and is passed over.
        for (String name : new String[]{"北京", "东京"}) {
            GridView grid = (GridView) view.findViewById(R.id.city_chosen_gridView);
            for (int i = 0; i < grid.getChildCount(); i++) {
                TextView nameView = (TextView) grid.getChildAt(i).findViewById(R.id.schedule_has_chosen_city_name);
                if (nameView != null && name.equals(nameView.getText().toString())) {
                    grid.getChildAt(i).findViewById(R.id.schedule_clear_btn).performClick();
                    break;
                }
            }
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertFalse(visibleTexts(view).contains(name));
        }
        // With every city removed, next is refused with a toast. Back then returns RESULT_OK, and
        // the pager unmarks both cities and shows 0.
        click(view.findViewById(R.id.schedule_next_view));
        assertEquals("至少选择一个城市！", ShadowToast.getTextOfLatestToast());

        click(view.findViewById(R.id.schedule_back_btn));
        returnResult(pager, chosen.getActivity());
        assertEquals("(已选 0 项)", count(pager));
        assertFalse(city(pager.getWindow().getDecorView(), "北京", false).isSelected);
        assertFalse(city(pager.getWindow().getDecorView(), "东京", false).isSelected);
    }

    private CityChoosePoiTagFragment openTags() throws Exception {
        // A plain FragmentActivity opens the tag picker with two cities, cid 2 北京 and cid 6 东京;
        // the wait ends once tags have loaded.
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayList<ScheduleCityInfoModel> cities = new ArrayList<ScheduleCityInfoModel>();
        for (String[] city : new String[][]{{"2", "北京"}, {"6", "东京"}}) {
            ScheduleCityInfoModel model = new ScheduleCityInfoModel();
            model.cid = Integer.parseInt(city[0]);
            model.name = city[1];
            cities.add(model);
        }
        CityChoosePoiTagFragment.go(from, cities);
        final CityChoosePoiTagFragment fragment = hostedFragment(from, CityChoosePoiTagFragment.class);
        waitFor(() -> tags(fragment).size() > 0);
        return fragment;
    }

    private static GridView tagGrid(CityChoosePoiTagFragment fragment) {
        return (GridView) fragment.getView().findViewById(R.id.poiTag_gridView);
    }

    private static ArrayList<CommonTagInfoModel> tags(CityChoosePoiTagFragment fragment) {
        ArrayList<CommonTagInfoModel> tags = new ArrayList<CommonTagInfoModel>();
        AdapterView<?> grid = tagGrid(fragment);
        for (int i = 0; i < grid.getCount(); i++) {
            // Positions whose item is null are skipped, so only tag models are listed.
            if (grid.getItemAtPosition(i) != null) {
                tags.add((CommonTagInfoModel) grid.getItemAtPosition(i));
            }
        }
        return tags;
    }

    private static CommonTagInfoModel tapTag(CityChoosePoiTagFragment fragment, String name) {
        ArrayList<CommonTagInfoModel> tags = tags(fragment);
        for (int i = 0; i < tags.size(); i++) {
            if (name.equals(tags.get(i).tagName)) {
                // Clicks by position with a null view, so only the grid's item click listener
                // runs.
                tagGrid(fragment).performItemClick(null, i, i);
                return tags.get(i);
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void daysAndThemesOpenJourneySearch() throws Exception {
        final CityChoosePoiTagFragment fragment = openTags();
        // Twelve tags load first, led by 不限.
        assertEquals(12, tags(fragment).size());
        assertEquals("不限", tags(fragment).get(0).tagName);
        // The more button first fails with the server stopped and shows the network toast. After
        // the restart it adds one tag: 13 in all, 动物园 last, and the 更多 text is gone.
        stopServerForNow();
        click(fragment.getView().findViewById(R.id.more_option_btn));
        waitFor(() -> "网络不给力，请再试试吧".equals(ShadowToast.getTextOfLatestToast()));
        startServerAgain();
        click(fragment.getView().findViewById(R.id.more_option_btn));
        // 北京 and 东京 have neither 海岛 (三亚) nor 古镇 (上海, 杭州)
        waitFor(() -> tags(fragment).size() == 13);
        assertEquals("动物园", tags(fragment).get(12).tagName);
        assertTrue(tags(fragment).stream().noneMatch(tag -> tag.tagName.equals("海岛") || tag.tagName.equals("古镇")));
        assertFalse(visibleTexts(fragment.getView()).contains("更多"));

        View seekBar = fragment.getView().findViewById(R.id.schedule_day_ssb);
        long now = SystemClock.uptimeMillis();
        // A single down at x = width - 1, the bar's right end, selects the highest day count,
        // shown as 10天.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, seekBar.getWidth() - 1, 10, 0));
        assertEquals("10天", ((TextView) fragment.getView().findViewById(R.id.dayChooseTv)).getText().toString());

        tapTag(fragment, "亲子");
        tapTag(fragment, "温泉");
        click(fragment.getView().findViewById(R.id.schedule_search_btn));
        Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The URL joins the city ids with an encoded bar, 2%7C6 for 2|6, then the day count and
        // the encoded theme names in tap order.
        assertEquals("hybrid://webapp/destination/journey/index.html#journeys/searchlist.html?districtId=2%7C6&day=10&interest="
                + Uri.encode("亲子|温泉"), intent.getDataString());
    }

    @Test
    public void noLimitIsExclusive() throws Exception {
        CityChoosePoiTagFragment fragment = openTags();
        CommonTagInfoModel noLimit = tags(fragment).get(0);
        // 不限 starts selected. Picking another tag clears it, picking 不限 clears the others, and
        // unpicking the only other tag (美食 twice) selects 不限 again.
        assertTrue(noLimit.isSelected);
        CommonTagInfoModel family = tapTag(fragment, "亲子");
        assertFalse(noLimit.isSelected);
        tapTag(fragment, "不限");
        assertTrue(noLimit.isSelected);
        assertFalse(family.isSelected);
        tapTag(fragment, "美食");
        tapTag(fragment, "美食");
        assertTrue(noLimit.isSelected);
    }
}
