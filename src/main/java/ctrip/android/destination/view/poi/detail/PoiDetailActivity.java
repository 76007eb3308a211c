package ctrip.android.destination.view.poi.detail;

import android.app.Activity;

import ctrip.android.destination.view.external.GSH5Util;

/**
 * The place detail page, served by the hybrid web container.
 */
public class PoiDetailActivity {

    /** Opens the detail page of a place: its resource type and id, and its global id. */
    public static void callH5PoiDetailPage(Activity activity, int resourceId, int resourceType, int globalPoiId) {
        GSH5Util.goByHybirdUrl(activity, "", "destination/poi/index.html#poi/%d/%d.html?globalPoiId=%d", resourceType, resourceId, globalPoiId);
    }
}
