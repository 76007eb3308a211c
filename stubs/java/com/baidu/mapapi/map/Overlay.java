/*
 * Stand-in for the Baidu map SDK's overlay (the SDK is served by no registry here): something drawn
 * on the map, with the extra data it was added with.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

    BaiduMap map;
    Bundle extraInfo;
    boolean removed;

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    /** Takes the overlay off the map; an overlay already taken off stays off. */
    public void remove() {
        if (!removed) {
            map.remove(this);
        }
    }
}
