/*
 * Stand-in for the host app's device helper: dip to pixels.
 */
package ctrip.business.util;

import ctrip.base.logical.component.CtripBaseApplication;

public class DeviceInfoUtil {

    public static int getPixelFromDip(float dip) {
        return (int) (dip * CtripBaseApplication.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }
}
