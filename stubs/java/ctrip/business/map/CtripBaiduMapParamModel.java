/*
 * Stand-in for the host app's Baidu map settings: which gestures, controls and base-map places the
 * map offers.
 */
package ctrip.business.map;

public class CtripBaiduMapParamModel {

    public boolean mNeedZoomGestures = true;
    public boolean mNeedScrollGestures = true;
    public boolean mNeedCompass = false;
    public boolean mNeedOverlookGestures = false;
    public boolean mNeedRotateGestures = false;
    public boolean mNeedMapPoi = true;
}
