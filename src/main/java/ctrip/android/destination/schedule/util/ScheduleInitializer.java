package ctrip.android.destination.schedule.util;

import android.content.Context;

import ctrip.android.destination.view.GSHomeActivity;

/**
 * Prepares the schedule module once before its first screen is built: the image loader the screens
 * use. reset() lets the next screen prepare it again.
 */
public class ScheduleInitializer {

    private static final ScheduleInitializer instance = new ScheduleInitializer();

    private boolean initialized;

    public static ScheduleInitializer getInstance() {
        return instance;
    }

    /**
     * initImageLoader runs only on the first call after creation or after reset(); later calls do
     * nothing.
     */
    public void init(Context context) {
        if (!initialized) {
            GSHomeActivity.initImageLoader(context);
            initialized = true;
        }
    }

    /**
     * After this, the next init() runs initImageLoader again.
     */
    public void reset() {
        initialized = false;
    }
}
