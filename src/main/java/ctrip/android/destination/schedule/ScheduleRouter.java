/*
 * Opens schedule screens from a Bundle and does nothing when the Bundle is null.
 */
package ctrip.android.destination.schedule;

import android.app.Activity;
import android.os.Bundle;

import ctrip.android.destination.schedule.view.CityChoosePagerActivity;
import ctrip.android.destination.schedule.view.ScheduleDetailActivity;

public class ScheduleRouter {

    public static void openScheduleDetail(Activity activity, Bundle bundle) {

        if (bundle != null) {
            // Bundle.getInt yields 0 when packageId is absent, and the name may be null.
            int packageId = bundle.getInt("packageId");
            ScheduleDetailActivity.start(activity, bundle.getString("name"), packageId);
        }
    }

    public static void openCityChoosePager(Activity activity, Bundle bundle) {

        if (bundle != null) {
            // Only the Bundle's presence matters here; none of its values are read.
            CityChoosePagerActivity.start(activity);
        }
    }
}
