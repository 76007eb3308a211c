package ctrip.android.destination.view.poi.detail;

import android.app.Activity;

import ctrip.android.destination.view.external.GSH5Util;

/**
 * The place detail pages, which are web pages of the hybrid module.
 */
public class PoiDetailActivity {

    /** Food (poiType 3) has its own page; other places open the sight page, resorts (2) as such. */
    public static void callH5PoiDetailPage(Activity activity, int resourceId, int poiType, int globalPoiId) {
        if (poiType == 3) {
            GSH5Util.goByHybirdUrl(activity, "", "food/index.html#foods/shanghai2/%d.html?hideBrandTip=1", resourceId);
        } else {
            // The format takes, in order, the page kind, a fixed 0 and the resource id. For
            // example, poiType 2 and resourceId 15 give resort/0/15.html.
            GSH5Util.goByHybirdUrl(activity, "", "destination/ttd/index.html#%s/%d/%d.html?hideBrandTip=1", poiType == 2 ? "resort" : "sight", 0, resourceId);
        }
    }
}
