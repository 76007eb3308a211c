/*
 * Stand-in for the host app's double-click guard: a second click within 500 ms is a double click
 * (a clock that went back, as after a restart, starts afresh).
 */
package ctrip.base.core.util;

import android.os.SystemClock;

public class CheckDoubleClick {

    private static long lastClickTime = -1000;

    public static boolean isFastDoubleClick() {
        long now = SystemClock.uptimeMillis();
        if (now >= lastClickTime && now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
