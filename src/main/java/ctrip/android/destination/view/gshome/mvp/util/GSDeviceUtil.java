package ctrip.android.destination.view.gshome.mvp.util;

import android.content.Context;

/**
 * Screen measures of the device, for one context.
 */
public class GSDeviceUtil {

    private final Context context;

    public GSDeviceUtil(Context context) {
        this.context = context;
    }

    public int dip2pix(int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
