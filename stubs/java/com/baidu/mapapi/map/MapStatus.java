/*
 * Stand-in for the Baidu map SDK's camera state (the SDK is served by no registry here): the zoom
 * level and the BD-09 point at the centre of the map.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

    public final float zoom;
    public final LatLng target;

    MapStatus(float zoom, LatLng target) {
        this.zoom = zoom;
        this.target = target;
    }
}
