/*
 * Tests two helpers of the plan editor against the test server from ServerTestSupport. The first
 * fetches plan 501 through the schedule sender, fills an ItemList from the response and checks
 * what MapLauncher puts in the map intent for each day. The second shares a plan under another
 * default locale and reads the send intent wrapped in the chooser.
 */
package ctrip.android.destination.schedule.view.editplan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import ctrip.android.destination.business.districtEx.GetSchedulePoiInfoForScheduleMapResponse;
import ctrip.android.destination.business.districtEx.GetTravelPlanDetailResponse;
import ctrip.android.destination.business.districtEx.model.ScheduleMapDayInfoModel;
import ctrip.android.destination.business.districtEx.model.SchedulePoiDetailModel;
import ctrip.android.destination.schedule.ServerTestSupport;
import ctrip.android.destination.schedule.view.editplan.list.ItemList;
import ctrip.android.destination.schedule.view.editplan.nav.MapLauncher;
import ctrip.android.destination.schedule.view.editplan.nav.TravelSchemeShareHelper;
import ctrip.android.destination.schedule.view.map.baidu.ScheduleEditBaiduMapActivity;
import ctrip.android.destination.sender.destination.core.DataEvent;
import ctrip.android.destination.sender.destination.inter.ModuleManager;
import ctrip.business.viewmodel.ResponseModel;

@RunWith(RobolectricTestRunner.class)
public class PlanMapLaunchAndShareTest extends ServerTestSupport {

    @Test
    public void planMapOpensWithTheEditedRowsPerDay() throws Exception {
        // A one-element array lets the anonymous callback store the response for the waiting test
        // thread.
        final GetTravelPlanDetailResponse[] detail = new GetTravelPlanDetailResponse[1];
        ModuleManager.getScheduleSender().getTravelPlanDetail(new DataEvent<GetTravelPlanDetailResponse>() {
            @Override
            public void onSuccess(Object data) {
                detail[0] = (GetTravelPlanDetailResponse) data;
            }

            @Override
            public void onFail(int errorCode, ResponseModel model) {
            }
        }, 501);
        // The response arrives on another thread, so the test waits until onSuccess has stored it;
        // onFail stores nothing.
        waitFor(() -> detail[0] != null);
        ItemList itemList = new ItemList();
        itemList.fillFromResponse(detail[0]);

        // The map screen is the Baidu map activity, and its "data" extra carries the places
        // grouped by day.
        MapLauncher.openMap(host, 0, itemList);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ScheduleEditBaiduMapActivity.class.getName(), intent.getComponent().getClassName());
        ArrayList<String> days = new ArrayList<String>();
        for (ScheduleMapDayInfoModel day : ((GetSchedulePoiInfoForScheduleMapResponse) intent.getSerializableExtra("data")).dayInfosList) {
            // Each day becomes one string of name plus latitude per place, each followed by a
            // space, so both order and coordinates are compared.
            String names = "";
            for (SchedulePoiDetailModel poi : day.poisList) {
                names += poi.name + poi.ggCoordModel.latitude + " ";
            }
            days.add(names);
        }
        // Three days: 故宫, 天坛 and 全聚德 in 北京, then 外滩 and 豫园, then 西湖.
        assertEquals(Arrays.asList("故宫39.9163 天坛39.8822 全聚德39.8990 ", "外滩31.2400 豫园31.2272 ", "西湖30.2590 "), days);
    }

    @Test
    public void shareSendsTheSchemeLink() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Locale before = Locale.getDefault();
        // The Persian locale is set only around the call and restored in finally, so other tests
        // keep the default. The expected plain digits in the link check that the id is not
        // formatted by the default locale.
        Locale.setDefault(new Locale("fa", "IR"));
        try {
            TravelSchemeShareHelper.shareSchedule(activity, 501, "北京上海三日游", "三天两城", "plan.png");
        } finally {
            Locale.setDefault(before);
        }
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The subject prefixes the plan title. The text is the description, a space, then the
        // scheme link for plan 501 with its two query flags.
        assertEquals("我在云途制作的行程: 北京上海三日游", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("三天两城 http://m.travel.example/webapp/you/journeys/travelschemeshare/501.html?autoawaken=close&popup=close",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
