package ctrip.android.destination.view.support;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Tells a late callback to stop: true when any target is gone, an activity is finishing, or a
 * fragment is no longer attached.
 */
public class Checker {

    /**
     * With no arguments this returns false. A null array returns true.
     */
    public static boolean needBreak(Object... targets) {
        if (targets == null) {
            return true;
        }
        for (Object target : targets) {
            if (target == null) {
                return true;
            }
            if (target instanceof Activity && ((Activity) target).isFinishing()) {
                return true;
            }
            // A fragment counts as gone once detached, even while its activity still runs.
            if (target instanceof Fragment && (((Fragment) target).getActivity() == null || !((Fragment) target).isAdded())) {
                return true;
            }
        }
        return false;
    }
}
