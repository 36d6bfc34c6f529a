package com.garsazo.ui.listeners;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

/**
 * A double tap on the map zooms in one level on the tapped point.
 */
public class MapOnDoubleTapListener extends GestureDetector.SimpleOnGestureListener {

	private MapView mapView;

	public MapOnDoubleTapListener(MapView mapView) {
		this.mapView = mapView;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		GeoPoint tapped = mapView.getProjection().fromPixels((int) e.getX(), (int) e.getY());
		mapView.getController().setZoom(mapView.getZoomLevel() + 1);
		mapView.getController().animateTo(tapped, null);
		return true;
	}
}
