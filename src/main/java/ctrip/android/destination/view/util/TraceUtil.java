package ctrip.android.destination.view.util;

import android.util.Log;

/**
 * Writes user-action trace keys under the current page code to the log.
 */
public class TraceUtil {

    /**
     * This is shared by all callers, and the latest changePageCode applies to every later write.
     */
    private static String pageCode = "";

    public static void changePageCode(String code) {
        pageCode = code;
    }

    public static void write(String key) {
        Log.i("TraceUtil", pageCode + "/" + key);
    }
}
