// Stand-in for Google Maps v1 (see GeoPoint): moves and zooms a MapView.
package com.google.android.maps;

public class MapController {

    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    /** Sets the zoom level (1 to 21) and returns the level set. */
    public int setZoom(int zoomLevel) {
        return mapView.setZoom(zoomLevel);
    }

    /** Centres the map on the point, then runs the given runnable (if any) on the UI thread. */
    public void animateTo(GeoPoint point, Runnable whenDone) {
        mapView.setCenter(point);
        if (whenDone != null) {
            mapView.post(whenDone);
        }
    }
}
