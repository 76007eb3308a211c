/*
 * Stand-in for the Baidu map SDK's map controller (the SDK is served by no registry here). There is
 * no map engine: the camera, the overlays and the info window are kept as data, which the MapView
 * draws over a plain background (spherical Mercator, 256 * 2^zoom pixels around the world); taps on
 * a marker's icon or on the map reach the listeners. The camera moves at once, without animation.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    final MapView view;
    final ArrayList<Overlay> overlays = new ArrayList<Overlay>();
    InfoWindow infoWindow;
    private MapStatus status = new MapStatus(12, new LatLng(39.915, 116.404));
    private OnMapLoadedCallback loadedCallback;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    /** Fitted bounds take the largest zoom (3 to 21) that shows them within 80% of the map. */
    public void setMapStatus(MapStatusUpdate update) {
        LatLng target = update.target != null ? update.target : status.target;
        float zoom = Float.isNaN(update.zoom) ? status.zoom : update.zoom;
        if (update.bounds != null) {
            LatLngBounds b = update.bounds;
            target = b.getCenter();
            double spanX = MapView.worldX(b.northeast.longitude, 0) - MapView.worldX(b.southwest.longitude, 0);
            double spanY = MapView.worldY(b.southwest.latitude, 0) - MapView.worldY(b.northeast.latitude, 0);
            int width = view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
            int height = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
            if (spanX > 0 || spanY > 0) {
                double scale = Math.min(spanX > 0 ? 0.8 * width / spanX : Double.MAX_VALUE, spanY > 0 ? 0.8 * height / spanY : Double.MAX_VALUE);
                zoom = (float) Math.max(3, Math.min(21, Math.log(scale) / Math.log(2)));
            }
        }
        status = new MapStatus(zoom, target);
        view.requestLayout();
        view.invalidate();
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    /** Stands in for addOverlay(MarkerOptions): the icon view is shown with its anchor on the position. */
    public Marker addMarker(LatLng position, View icon, float anchorX, float anchorY, Bundle extraInfo) {
        Marker marker = new Marker(position, icon, anchorX, anchorY);
        add(marker, extraInfo);
        showIcon(marker);
        return marker;
    }

    /** Stands in for addOverlay(PolylineOptions). */
    public Polyline addPolyline(List<LatLng> points, int color, int width, boolean dotted, Bundle extraInfo) {
        Polyline polyline = new Polyline(points, color, width, dotted);
        add(polyline, extraInfo);
        view.invalidate();
        return polyline;
    }

    public List<Overlay> getOverlays() {
        return new ArrayList<Overlay>(overlays);
    }

    /** Shows the window in place of any other; taps inside it do not reach the map. */
    public void showInfoWindow(final InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        window.view.setClickable(true);
        if (window.listener != null) {
            window.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.listener.onInfoWindowClick();
                }
            });
        }
        view.addView(window.view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow.view);
            infoWindow = null;
        }
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        for (Overlay overlay : getOverlays()) {
            remove(overlay);
        }
        hideInfoWindow();
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    void loaded() {
        if (loadedCallback != null) {
            loadedCallback.onMapLoaded();
        }
    }

    void clicked(LatLng latLng) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(latLng);
        }
    }

    void remove(Overlay overlay) {
        overlays.remove(overlay);
        overlay.removed = true;
        if (overlay instanceof Marker) {
            view.removeView(((Marker) overlay).icon);
        }
        view.invalidate();
    }

    void replaceIcon(Marker marker, View icon) {
        if (!marker.removed) {
            view.removeView(marker.icon);
        }
        marker.icon = icon;
        if (!marker.removed) {
            showIcon(marker);
        }
    }

    private void add(Overlay overlay, Bundle extraInfo) {
        overlay.map = this;
        overlay.extraInfo = extraInfo;
        overlays.add(overlay);
    }

    private void showIcon(final Marker marker) {
        marker.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
            }
        });
        view.addView(marker.icon, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
