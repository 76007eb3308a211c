/*
 * Converts dip values to pixels through the shared DeviceInfoUtil; the instance holds no state.
 */
package ctrip.android.destination.view.gshome.mvp.util;

import android.content.Context;

import ctrip.business.util.DeviceInfoUtil;

/**
 * Screen measures of the device.
 */
public class GSDeviceUtil {

    public GSDeviceUtil(Context context) {
    }

    public int dip2pix(int dip) {
        return DeviceInfoUtil.getPixelFromDip(dip);
    }
}
