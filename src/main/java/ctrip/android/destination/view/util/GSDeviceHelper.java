package ctrip.android.destination.view.util;

import ctrip.business.util.DeviceInfoUtil;

/**
 * Screen measures of the device.
 */
public class GSDeviceHelper {

    public static int getPixelFromDip(float dip) {
        // This converts dp to pixels for this device's density.
        return DeviceInfoUtil.getPixelFromDip(dip);
    }
}
