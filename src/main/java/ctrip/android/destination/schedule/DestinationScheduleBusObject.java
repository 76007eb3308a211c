/*
 * Routes bus requests for the destination schedule module to its screens. doDataJob matches the
 * action string without regard to case and pulls up to two positional arguments out of the
 * varargs. It then passes them, with the context cast to Activity, to ScheduleRouter or to a
 * screen's static start or go method. The asynchronous and URL entry points do nothing, and every
 * path returns null, so callers get navigation but no data back.
 */
package ctrip.android.destination.schedule;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import ctrip.android.destination.schedule.view.ScheduleDemandFragment;
import ctrip.android.destination.schedule.view.editplan.ScheduleEditPlanFragment;
import ctrip.android.destination.schedule.view.travelplanlist.TravelPlanListActivity;
import ctrip.business.bus.BusObject;

public class DestinationScheduleBusObject extends BusObject {

    public DestinationScheduleBusObject(String bizObjectKey) {
        super(bizObjectKey);
    }

    @Override
    public Object doDataJob(Context context, String action, Object... params) {
        // An empty or null action falls straight through to the null return, and an action that
        // matches no branch is ignored the same way.
        if (!TextUtils.isEmpty(action)) {
            Object arg1 = null, arg2 = null;
            // Missing arguments stay null; casting a null to Bundle is allowed, and the router
            // then does nothing.
            if (params != null && params.length > 0) {
                arg1 = params[0];
            }
            if (params != null && params.length > 1) {
                arg2 = params[1];
            }

            if ("destinationschedule/scheduleDetail".equalsIgnoreCase(action)) {
                ScheduleRouter.openScheduleDetail((Activity) context, (Bundle) arg1);
            } else if ("destinationschedule/CityChoosePagerActivity".equalsIgnoreCase(action)) {
                ScheduleRouter.openCityChoosePager((Activity) context, (Bundle) arg1);
            } else if ("destinationschedule/ScheduleDemandFragment".equalsIgnoreCase(action)) {
                ScheduleDemandFragment.go((Activity) context);
            } else if ("destinationschedule/travelPlanList".equalsIgnoreCase(action)) {
                // districtId defaults to 0 when the first argument is absent or is neither an
                // Integer nor a Long; a Long is narrowed to int, so values outside the int range
                // wrap.
                int districtId = 0;
                if (arg1 != null) {
                    if (arg1 instanceof Integer) {
                        districtId = (Integer) arg1;
                    }
                    if (arg1 instanceof Long) {
                        districtId = (int) (long) (Long) arg1;
                    }
                }

                // A second argument that is not a String leaves the name empty instead of failing
                // the cast.
                String districtName = "";
                if (arg2 != null && arg2 instanceof String) {
                    districtName = (String) arg2;
                }

                TravelPlanListActivity.start((Activity) context, districtId, districtName);
            }
            else if ("destinationschedule/ScheduleEditPlanFragment".equalsIgnoreCase(action)) {
                ScheduleEditPlanFragment.go((Activity) context,(Bundle) arg1);
            }
        }

        return null;
    }

    @Override
    public void doAsyncDataJob(Context context, String action, AsyncCallResultListener asyncCallResultListener, Object... objects) {

    }

    @Override
    public Object doURLJob(Context context, String url) {
        return null;
    }

    @Override
    public void doAsyncURLJob(Context context, String url, AsyncCallResultListener asyncCallResultListener) {

    }
}
