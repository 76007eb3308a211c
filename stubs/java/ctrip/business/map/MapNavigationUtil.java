/*
 * Stand-in for the host app's map navigation helper. It offers the device's map apps (the system
 * chooser) to show the destination: its COMMON (GCJ-02) coordinates from the Bundle ("mGeoLatStr",
 * "mGeoLongStr") for NormalNav, its Google ones ("mGeoLatStr_google", "mGeoLongStr_google") for
 * OverseaNav. A geo: link carries no start, so the start point is not passed on.
 */
package ctrip.business.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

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

    public void popMapNavigationDialog(String startLon, String startLat, String startName, Bundle destination,
                                       String destinationName, int navType, CtripLatLng.CTLatLngType startType) {
        String lat = destination.getString(navType == OverseaNav ? "mGeoLatStr_google" : "mGeoLatStr");
        String lon = destination.getString(navType == OverseaNav ? "mGeoLongStr_google" : "mGeoLongStr");
        Uri uri = Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon + "(" + Uri.encode(destinationName) + ")");
        Intent chooser = Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri), destinationName);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
