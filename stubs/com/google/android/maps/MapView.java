// Stand-in for Google Maps v1 (see GeoPoint): a plain view group with a centre and a zoom level on the
// Web Mercator plane (256 pixels for the world at zoom 0, doubling each level). It draws its overlays and
// no map tiles, pans with a drag, hands touches and taps to its overlays, and places children that carry
// MapView.LayoutParams at their point.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapView extends ViewGroup {

    private static final int TILE_SIZE = 256;
    private static final double MAX_LATITUDE = 85.05112878;

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private final int touchSlop;
    private double centerX;
    private double centerY;
    private int zoom = 1;
    private boolean builtInZoomControls;
    private float lastX;
    private float lastY;
    private boolean dragged;

    /**
     * Google Maps v1 throws when a MapView is created outside a MapActivity, and it reads an
     * apiKey attribute; this stub does neither and builds in any context.
     */
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setCenter(new GeoPoint(0, 0));
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public int getZoomLevel() {
        return zoom;
    }

    public GeoPoint getMapCenter() {
        return toGeoPoint(centerX, centerY);
    }

    /**
     * The flag is only stored and nothing in this stub reads it, so no zoom buttons appear, unlike
     * Google Maps v1, which shows them when this is on.
     */
    public void setBuiltInZoomControls(boolean on) {
        builtInZoomControls = on;
    }

    public Projection getProjection() {
        return new Projection() {
            public GeoPoint fromPixels(int x, int y) {
                return toGeoPoint(centerX + x - getWidth() / 2.0, centerY + y - getHeight() / 2.0);
            }

            public Point toPixels(GeoPoint in, Point out) {
                Point pixels = out == null ? new Point() : out;
                pixels.set((int) Math.round(worldX(in) - centerX + getWidth() / 2.0), (int) Math.round(worldY(in) - centerY + getHeight() / 2.0));
                return pixels;
            }
        };
    }

    int setZoom(int zoomLevel) {
        GeoPoint center = getMapCenter();
        zoom = Math.max(1, Math.min(21, zoomLevel));
        setCenter(center);
        return zoom;
    }

    void setCenter(GeoPoint point) {
        centerX = worldX(point);
        centerY = worldY(point);
        requestLayout();
        invalidate();
    }

    private double worldX(GeoPoint point) {
        return (point.getLongitudeE6() / 1E6 + 180) / 360 * worldSize();
    }

    private double worldY(GeoPoint point) {
        double lat = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, point.getLatitudeE6() / 1E6)));
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * worldSize();
    }

    private double worldSize() {
        return (double) TILE_SIZE * (1L << zoom);
    }

    private GeoPoint toGeoPoint(double x, double y) {
        double world = worldSize();
        double wrapped = ((x % world) + world) % world;
        double clamped = Math.max(0, Math.min(world, y));
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * clamped / world))));
        return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round((wrapped / world * 360 - 180) * 1E6));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    /** A child with MapView.LayoutParams sits at its point, moved by its offset and aligned by its gravity. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (child.getLayoutParams() instanceof LayoutParams) {
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                Point at = getProjection().toPixels(params.point, null);
                int left = at.x + params.x;
                int top = at.y + params.y;
                int horizontal = params.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
                int vertical = params.alignment & Gravity.VERTICAL_GRAVITY_MASK;
                left -= horizontal == Gravity.CENTER_HORIZONTAL ? w / 2 : horizontal == Gravity.RIGHT ? w : 0;
                top -= vertical == Gravity.CENTER_VERTICAL ? h / 2 : vertical == Gravity.BOTTOM ? h : 0;
                child.layout(left, top, left + w, top + h);
            } else {
                child.layout(0, 0, r - l, b - t);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            overlay.draw(canvas, this, true);
            overlay.draw(canvas, this, false);
        }
    }

    /** Overlays see each touch first (topmost first); otherwise a drag pans the map and a still touch is a tap. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        List<Overlay> topFirst = new ArrayList<Overlay>(overlays);
        Collections.reverse(topFirst);
        for (Overlay overlay : topFirst) {
            if (overlay.onTouchEvent(event, this)) {
                return true;
            }
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                if (dragged || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    dragged = true;
                    centerX -= dx;
                    centerY -= dy;
                    requestLayout();
                    invalidate();
                } else {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    GeoPoint tapped = getProjection().fromPixels((int) event.getX(), (int) event.getY());
                    for (Overlay overlay : topFirst) {
                        if (overlay.onTap(tapped, this)) {
                            break;
                        }
                    }
                }
                break;
            default:
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {

        public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        public GeoPoint point;
        public int x;
        public int y;
        public int alignment;

        public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
            super(width, height);
            this.point = point;
            this.x = x;
            this.y = y;
            this.alignment = alignment;
        }
    }
}
