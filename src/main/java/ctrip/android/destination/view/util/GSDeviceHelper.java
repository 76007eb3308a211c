package ctrip.android.destination.view.util;

import ctrip.base.logical.component.CtripBaseApplication;

/**
 * Screen measures of the device.
 */
public class GSDeviceHelper {

    public static int getPixelFromDip(float dip) {
        return (int) (dip * CtripBaseApplication.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }
}
