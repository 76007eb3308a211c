/*
 * Stand-in for the host app's navigation chooser: instead of offering the installed map apps, it
 * asks the system to show the route from the start point to the end point (a geo: view intent).
 */
package ctrip.base.core.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import ctrip.business.map.CtripLatLng;

public class MapNavigationUtil {

    public static final int NormalNav = 0;
    public static final int OverseaNav = 1;

    private final Context context;

    private MapNavigationUtil(Context context) {
        this.context = context;
    }

    public static MapNavigationUtil getInstance(Context context) {
        return new MapNavigationUtil(context);
    }

    /** The end point is read from the bundle: Google coordinates for GPS, the others otherwise. */
    public void popMapNavigationDialog(String startLng, String startLat, String startName, Bundle end, String endName,
                                       int navType, CtripLatLng.CTLatLngType type) {
        String suffix = type == CtripLatLng.CTLatLngType.GPS ? "_google" : "";
        String endLat = end.getString("mGeoLatStr" + suffix);
        String endLng = end.getString("mGeoLongStr" + suffix);
        Uri uri = Uri.parse("geo:" + startLat + "," + startLng + "?daddr=" + endLat + "," + endLng
                + "&saddr_name=" + Uri.encode(startName) + "&daddr_name=" + Uri.encode(endName));
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
