/*
 * Converts dp to pixels, using either the application's display metrics or metrics the caller
 * supplies.
 */
package ctrip.android.destination.schedule.util;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import ctrip.base.logical.component.CtripBaseApplication;

public class DisplayUtil {
    public static int dpToPx(float dp) {
        DisplayMetrics displayMetrics = CtripBaseApplication.getInstance().getResources().getDisplayMetrics();
        return dpToPxWithMetrics(displayMetrics, dp);
    }

    public static int dpToPxWithMetrics(DisplayMetrics displayMetrics, float dp) {
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel: 10dp at
        // density 2.75 gives 27.5, then 28.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics) + 0.5f);
    }
}
