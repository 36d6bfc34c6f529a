/*
 * Adds nothing to MyLocationOverlay; its constructor just hands the context and map view to the
 * superclass.
 */
package com.garsazo.ui.map;

import android.content.Context;

import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

/**
 * The map's "my location" overlay.
 */
public class CustomMyLocationOverlay extends MyLocationOverlay {

	public CustomMyLocationOverlay(Context context, MapView mapView) {
		super(context, mapView);
	}
}
