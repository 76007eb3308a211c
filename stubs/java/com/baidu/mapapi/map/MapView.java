/*
 * Stand-in for the Baidu map SDK's map view (the SDK is served by no registry here). It draws its
 * BaiduMap's polylines over a plain background and places the marker icons and the info window at
 * their points (spherical Mercator around the camera's centre). A tap on the bare map reaches the
 * map click listener with the point under the finger. The map counts as loaded once the view is
 * attached to its window.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean loaded;

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
        // Unlike the SDK's map view, which draws map tiles, this stub shows only this flat colour
        // under the overlays.
        setBackgroundColor(0xfff2efe9);
    }

    public BaiduMap getMap() {
        return map;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The loaded callback fires on the first post after the view is attached, not once map
        // tiles have loaded as in the SDK.
        post(new Runnable() {
            @Override
            public void run() {
                if (!loaded) {
                    loaded = true;
                    map.loaded();
                }
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (Overlay overlay : map.overlays) {
            if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                place(marker.icon, marker.position, marker.anchorX, marker.anchorY, 0);
            }
        }
        if (map.infoWindow != null) {
            place(map.infoWindow.view, map.infoWindow.position, 0.5f, 1f, map.infoWindow.yOffset);
        }
    }

    private void place(View child, LatLng position, float anchorX, float anchorY, int yOffset) {
        PointF point = toScreen(position);
        int x = Math.round(point.x - anchorX * child.getMeasuredWidth());
        int y = Math.round(point.y + yOffset - anchorY * child.getMeasuredHeight());
        child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Overlay overlay : map.overlays) {
            if (overlay instanceof Polyline) {
                Polyline line = (Polyline) overlay;
                // The stub ignores the polyline's dotted flag and draws solid segments, whereas
                // the SDK draws a dotted line when asked.
                paint.setColor(line.color);
                paint.setStrokeWidth(line.width);
                for (int i = 1; i < line.points.size(); i++) {
                    PointF from = toScreen(line.points.get(i - 1));
                    PointF to = toScreen(line.points.get(i));
                    canvas.drawLine(from.x, from.y, to.x, to.y, paint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every finger lift counts as a map tap, even at the end of a drag, and the stub neither
        // pans nor zooms on gestures as the SDK's view does.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            map.clicked(fromScreen(event.getX(), event.getY()));
        }
        return true;
    }

    PointF toScreen(LatLng position) {
        MapStatus status = map.getMapStatus();
        return new PointF((float) (worldX(position.longitude, status.zoom) - worldX(status.target.longitude, status.zoom)) + getWidth() / 2f,
                (float) (worldY(position.latitude, status.zoom) - worldY(status.target.latitude, status.zoom)) + getHeight() / 2f);
    }

    LatLng fromScreen(float x, float y) {
        MapStatus status = map.getMapStatus();
        double size = 256 * Math.pow(2, status.zoom);
        double worldX = worldX(status.target.longitude, status.zoom) + x - getWidth() / 2f;
        double worldY = worldY(status.target.latitude, status.zoom) + y - getHeight() / 2f;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY / size))));
        return new LatLng(latitude, worldX / size * 360 - 180);
    }

    static double worldX(double longitude, float zoom) {
        return (longitude + 180) / 360 * 256 * Math.pow(2, zoom);
    }

    static double worldY(double latitude, float zoom) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * 256 * Math.pow(2, zoom);
    }
}
