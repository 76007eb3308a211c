/*
 * Stand-in for the host app's controller: the window width in pixels.
 */
package ctrip.base.logical.component.controler;

import ctrip.base.logical.component.CtripBaseApplication;

public class CtripAppController {

    public static int getWindowWidth() {
        return CtripBaseApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }
}
