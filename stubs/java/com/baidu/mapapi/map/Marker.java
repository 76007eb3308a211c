/*
 * Stand-in for the Baidu map SDK's marker (the SDK is served by no registry here): an icon view
 * whose anchor point sits on a BD-09 position.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    final LatLng position;
    final float anchorX, anchorY;
    View icon;

    Marker(LatLng position, View icon, float anchorX, float anchorY) {
        this.position = position;
        this.icon = icon;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    public void setIcon(View icon) {
        map.replaceIcon(this, icon);
    }

    /** Draws the marker above the others. */
    public void setToTop() {
        map.view.bringChildToFront(icon);
    }
}
