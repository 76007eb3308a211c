/*
 * Stand-in for the host app's bus: business modules register a BusObject under their host key,
 * and callData hands an action "host/name" to the BusObject registered for "host".
 */
package ctrip.business.bus;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;

public class Bus {

    private static final HashMap<String, BusObject> objects = new HashMap<String, BusObject>();

    public static void register(BusObject busObject) {
        objects.put(busObject.getHost().toLowerCase(Locale.US), busObject);
    }

    public static Object callData(Context context, String action, Object... params) {
        int slash = action.indexOf('/');
        BusObject busObject = objects.get((slash < 0 ? action : action.substring(0, slash)).toLowerCase(Locale.US));
        if (busObject == null) {
            throw new IllegalArgumentException("no bus object registered for " + action);
        }
        return busObject.doDataJob(context, action, params);
    }
}
