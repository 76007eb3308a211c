/*
 * Stand-in for the host app's Baidu map screen base. onCreate calls initObjects() and then
 * initView(), which sets the content view and mMapView; the base then takes mBaiduMap from it and
 * passes the map's load, marker tap and map tap on to onMapLoaded(), onMarkerClick(CtripMarker) and
 * onMapClick(CtripLatLng). Markers, lines and the info window go to the map as data; points given
 * as GPS or COMMON coordinates are converted to the map's BD-09 system. The gesture and control
 * settings are only kept (the stand-in map has no gestures or controls).
 */
package ctrip.business.map;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;

public class CtripBaiduMapBaseActivity extends Activity {

    public String PageCode = "";
    protected MapView mMapView;
    protected BaiduMap mBaiduMap;
    protected CtripBaiduMapParamModel mMapProperties;
    protected boolean zoomGesturesEnabled, scrollGesturesEnabled, compassEnabled, overlookGesturesEnabled,
            rotateGesturesEnabled, mapPoiEnabled, scaleControlShown, zoomControlsShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initObjects();
        initView();
        if (mMapView != null) {
            mBaiduMap = mMapView.getMap();
            mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    CtripBaiduMapBaseActivity.this.onMapLoaded();
                }
            });
            mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    CtripBaiduMapBaseActivity.this.onMarkerClick(new CtripMarker(marker));
                    return true;
                }
            });
            mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    CtripBaiduMapBaseActivity.this.onMapClick(new CtripLatLng(latLng.latitude, latLng.longitude, CtripLatLng.CTLatLngType.BAIDU));
                }
            });
        }
    }

    public void initObjects() {
    }

    public void initView() {
    }

    public void onMapLoaded() {
    }

    /** The marker may be null. */
    public void onMarkerClick(CtripMarker marker) {
    }

    public void onMapClick(CtripLatLng latLng) {
    }

    public void setMapZoom(float zoom) {
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
    }

    public void setZoomGestureEnable(boolean enable) {
        zoomGesturesEnabled = enable;
    }

    public void setScrollGesturesEnable(boolean enable) {
        scrollGesturesEnabled = enable;
    }

    public void setCompassEnable(boolean enable) {
        compassEnabled = enable;
    }

    public void setOverlookGesturesEnable(boolean enable) {
        overlookGesturesEnabled = enable;
    }

    public void setRotateGesturesEnable(boolean enable) {
        rotateGesturesEnabled = enable;
    }

    public void setMapPoiEnable(boolean enable) {
        mapPoiEnabled = enable;
    }

    public void showScaleControl(boolean show) {
        scaleControlShown = show;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    /** Centres the map on the bounds at the largest zoom that shows them. */
    public void autoZoomToSpan(LatLngBounds bounds, boolean animate) {
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
    }

    public void addInfoWindow(View view, CtripLatLng latLng, int yOffset, InfoWindow.OnInfoWindowClickListener listener) {
        mBaiduMap.showInfoWindow(new InfoWindow(view, toBaidu(latLng), yOffset, listener));
    }

    public boolean isInfoWindowShown() {
        return mBaiduMap != null && mBaiduMap.getInfoWindow() != null;
    }

    public void hideInfoWindow() {
        mBaiduMap.hideInfoWindow();
    }

    public void clearAllOverlaysAndInfoWindow() {
        mBaiduMap.clear();
    }

    /** A marker showing the icon view with its point (anchorX, anchorY), fractions of its size, on the position. */
    public CtripMarker addSpecialMarkerByAnchor(CtripLatLng latLng, View icon, float anchorX, float anchorY, Bundle extraInfo) {
        return new CtripMarker(mBaiduMap.addMarker(toBaidu(latLng), icon, anchorX, anchorY, extraInfo));
    }

    public void addPolyLineOverlay(ArrayList<CtripLatLng> points, int color, boolean dotted, int width, Bundle extraInfo) {
        ArrayList<LatLng> baiduPoints = new ArrayList<LatLng>();
        for (CtripLatLng point : points) {
            baiduPoints.add(toBaidu(point));
        }
        mBaiduMap.addPolyline(baiduPoints, color, width, dotted, extraInfo);
    }

    private static LatLng toBaidu(CtripLatLng point) {
        LatLng latLng = new LatLng(point.latitude, point.longitude);
        if (point.coordinateType == CtripLatLng.CTLatLngType.BAIDU) {
            return latLng;
        }
        return new CoordinateConverter().from(point.coordinateType == CtripLatLng.CTLatLngType.GPS
                ? CoordinateConverter.CoordType.GPS : CoordinateConverter.CoordType.COMMON).coord(latLng).convert();
    }
}
