/*
 * Holds a fixed point in degrees and converts it to the map library's GeoPoint.
 */
package com.garsazo.domain;

import com.google.android.maps.GeoPoint;

import java.io.Serializable;

/**
 * A latitude and longitude in degrees.
 */
public class Coordinate implements Serializable {

	private static final long serialVersionUID = 1L;

	private final double latitude;
	private final double longitude;

	public Coordinate(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public static GeoPoint toGeoPoint(double latitude, double longitude) {
		// GeoPoint takes whole millionths of a degree, so each value is multiplied by 1E6, and the
		// cast drops the fraction toward zero; 12.5 becomes 12500000.
		return new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
	}

	public GeoPoint getGeoPoint() {
		return toGeoPoint(latitude, longitude);
	}
}
