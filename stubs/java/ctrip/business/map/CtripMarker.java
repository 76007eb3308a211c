/*
 * Stand-in for the host app's map marker: the host's handle on a Baidu map marker.
 */
package ctrip.business.map;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.Marker;

public class CtripMarker {

    private final Marker marker;

    public CtripMarker(Marker marker) {
        this.marker = marker;
    }

    /** The Bundle the marker was added with, as it was given. */
    public Bundle getExtraInfo() {
        return marker.getExtraInfo();
    }

    public void removeMarker() {
        marker.remove();
    }

    public void setIcon(View icon) {
        marker.setIcon(icon);
    }

    public void setToTop() {
        marker.setToTop();
    }
}
