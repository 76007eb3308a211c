/*
 * Stand-in for the Baidu map SDK's polyline (the SDK is served by no registry here): a line
 * through BD-09 points.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {

    final List<LatLng> points;
    final int color;
    final int width;
    final boolean dotted;

    Polyline(List<LatLng> points, int color, int width, boolean dotted) {
        this.points = points;
        this.color = color;
        this.width = width;
        this.dotted = dotted;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
